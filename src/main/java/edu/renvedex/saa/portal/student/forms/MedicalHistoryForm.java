/*
 * Holds one student's medical history questionnaire as a Struts 1 form bean. The framework calls
 * reset first, then fills the fields through the setters from request parameters with the same
 * names, then calls validate, and the getters expose the stored values. Yes/no style questions are
 * kept as raw Strings, so an unanswered question keeps the empty string that reset puts there.
 * Checkbox style options are booleans, and reset clears them to false. validate reports no errors
 * for any input, and the static isTrue helper reads one of the String answers as a yes or no.
 */
package edu.renvedex.saa.portal.student.forms;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Every field has a public get/set pair built from its name, because Struts binds request
 * parameters to bean properties through these accessors by JavaBeans naming. Renaming an accessor
 * changes which parameter fills the field, and a property missing its setter is never filled from
 * a request. Fields are package-private, so classes in this package can also read them directly
 * without the accessors.
 */
public class MedicalHistoryForm  extends ActionForm {

    /**
     * submit is the only String field that reset sets to a non-empty value ("Submit"). Every other
     * String starts as the empty string.
     */
    String submit;
    String completed;
    /**
     * Identity fields are stored as the raw text the request sends. birthDate is never parsed, so
     * any date format, or nonsense, is kept unchanged.
     */
    String firstName;
    String lastName;
    String birthDate;
    String gender;
    String reasonForVisit;
    String additionalIssuesText;
    /**
     * Each last-exam date is paired with a boolean "no date" flag that follows it. Nothing in this
     * class checks that a flag and its date agree, so a request can set both, or neither, and both
     * values are kept as given.
     */
    String lastDentalExamDate;
    boolean noDentalExamDate;
    String lastEyeExamDate;
    boolean noEyeExamDate;
    String lastTetanusShotDate;
    boolean noTetanusShotDate;
    String lastPhysicalExamDate;
    boolean noPhysicalExamDate;
    String lastPapSmearDate;
    boolean noPapSmearDate;
    /**
     * These history answers are Strings rather than booleans, so they can tell "not answered" (the
     * empty string after reset) apart from whatever the request sent. isTrue counts an answer as
     * yes only when it equals "true", ignoring case.
     */
    String hasHistoryOfMigraneHeadaches;
    String hasHistoryOfThyroidDisorder;
    String hasHistoryOfHeartDisease;
    String hasHistoryOfHighBloodPressure;
    String hasHistoryOfBloodClotsOrPhlebitis;
    String hasHistoryOfAnemiaOrBloodDisorder;
    String hasHistoryOfBreastDisorder;
    String hasHistoryOfBreastEnlargementOrLumps;
    String hasHistoryOfHepatitisOrLiverDisease;
    String hasHistoryOfGastrointestinalDisorder;
    String hasHistoryOfDiabetes;
    String hasHistoryOfCancer;
    String hasHistoryOfUrinaryTractInfection;
    String hasHistoryOfEarProblems;
    String hasHistoryOfHeartTrouble;
    String hasHistoryOfRecurrentAnxietyOrDepression;
    String hasHistoryOfProblemsSleeping;
    String hasHistoryOfToothOrGumProblems;
    String hasHistoryOfWeightOrAppetiteChanges;
    String hasHistoryOfSuicidalThoughts;
    String hasHistoryOfAsthmaOrHayFever;
    String hasHistoryOfDesExposure;
    String hasHistoryOfEndometriosis;
    String hasHistoryOfFibroids;
    String hasHistoryOfPelvicInflammatoryDisease;
    /**
     * Each "has no ..." boolean is paired with the free-text field after it. The two are stored
     * independently, so a true flag does not clear the text, and filled-in text does not clear the
     * flag.
     */
    boolean hasNoCurrentMedications;
    String currentMedicationsText;
    boolean hasNoCurrentAllergies;
    String currentAllergiesText;
    boolean hasNoCurrentMajorMedicalProblems;
    String currentMajorMedicalProblemsText;
    boolean hasNoPastSurgeries;
    String pastSurgeriesText;
    /**
     * Age, dates and pregnancy counts are Strings, not numbers, so "0", "2", "two" and the empty
     * string are all kept as sent. Any caller that needs a number must parse the value and handle
     * the empty string that reset leaves for an unanswered field.
     */
    String ageBeganMenstruating;
    String startDateOfLastPeriod;
    String hasProblemsWithPeriods;
    String hasHistoryOfAbnormalPap;
    /**
     * hasNeverBeenPregnant is a separate boolean and is not tied to the four count fields after
     * it. A true flag and non-empty counts can both be stored.
     */
    boolean hasNeverBeenPregnant;
    String numberTermDeliveries;
    String numberMiscarriages;
    String numberEctopic;
    String numberAbortions;
    String hadAtLeastThreePapsInPastThreeYears;
    String currentContraceptionMethodsText;
    /**
     * Lifestyle answers and their frequency or amount fields are all raw Strings. For example,
     * glassesAlcoholPerWeek keeps "3" or "a few" as entered, with no range or format check.
     */
    String isSmoker;
    String smokingFrequency;
    String drinksAlcohol;
    String glassesAlcoholPerWeek;
    String usesRecreationalDrugs;
    String exerciseFrequency;
    String drinksCaffeine;
    String cupsCaffeinePerDay;
    String performsMonthlySelfBreastExams;
    String performsMonthlyTesticularExams;
    String wearsSeatBelt;
    String hasSmokeAlarm;
    String wearsHelmetOnBike;
    /**
     * This boolean sits beside the String helmet answer. Both are stored independently, so the
     * helmet answer may still hold a value when this flag is true.
     */
    boolean doesNotRideBikeOrMotorcycle;
    String hasBeenHitKickedOrThreatened;
    String hasHitKickedOrThreatened;
    String hasGunInHome;
    /**
     * Marital and household status are seven independent booleans, not one choice. Any number of
     * them can be true at once, and reset clears all of them.
     */
    boolean isSingle;
    boolean isMarried;
    boolean hasSignificantOther;
    boolean isDivorced;
    boolean isWidowed;
    boolean hasChildren;
    boolean hasDomesticPartner;
    /**
     * School or program membership is likewise a set of independent booleans. More than one, or
     * none, can be true.
     */
    boolean inSchoolOfMedicine;
    boolean inSchoolOfDentistry;
    boolean inSchoolOfPharmacy;
    boolean isGraduateAcademic;
    boolean inSchoolOfNursing;
    boolean inScholarsAndResearchersOfHp;
    boolean inSchoolOfPhysicalTherapy;
    boolean inSchoolForDependents;
    /**
     * familyHistoryText is free text, stored and returned unchanged.
     */
    String familyHistoryText;
    /**
     * Sexual history answers are Strings, so isTrue applies to the yes/no ones.
     * monthsWithCurrentSexualPartner is a count kept as text, like the other count fields.
     */
    String hadSex;
    String hadSexWithMen;
    String hadSexWithWomen;
    String isCurrentlySexuallyActive;
    String monthsWithCurrentSexualPartner;
    /**
     * This flag is stored independently of monthsWithCurrentSexualPartner, so a count may be
     * present even when this flag is true.
     */
    boolean noCurrentSexualPartner;
    String hasMoreThanOnePartner;
    String partnerHasMoreThanOnePartner;
    String hadMoreThanThreeTotalSexualPartners;
    String testedForStds;
    String hasHistoryOfStds;
    /**
     * Each listed infection has its own boolean, so any combination can be recorded.
     * historyOfOtherStd pairs with otherStdText, but neither one changes the other.
     */
    boolean historyOfChlamydia;
    boolean historyOfGonorrhea;
    boolean historyOfGenitalWarts;
    boolean historyOfHerpes;
    boolean historyOfHpv;
    boolean historyOfTrichomoniasis;
    boolean historyOfSyphilis;
    boolean historyOfOtherStd;
    String otherStdText;

    /**
     * Struts calls reset before it copies request parameters into this bean. An unchecked HTML
     * checkbox sends no parameter at all, so its boolean setter is never called for that request.
     * Without clearing each boolean to false here, a reused form instance would keep an earlier
     * true, and unticking a box would have no effect. Strings are set to the empty string so
     * getters return "" rather than null before population. Both parameters are ignored. Any field
     * added to the class needs its own line here, or it keeps its previous value between requests.
     */
    public void reset(ActionMapping mapping, HttpServletRequest request) {
        // submit starts as "Submit" instead of the empty string. A request that carries a submit
        // parameter overwrites it, and one that carries none leaves "Submit" in place.
        submit = "Submit";
        completed = "";
        firstName = "";
        lastName = "";
        birthDate = "";
        gender = "";
        reasonForVisit = "";
        additionalIssuesText = "";
        lastDentalExamDate = "";
        // Every boolean in this method is cleared to false, never set to true, so a checkbox
        // becomes true only when its parameter arrives in the request.
        noDentalExamDate = false;
        lastEyeExamDate = "";
        noEyeExamDate = false;
        lastTetanusShotDate = "";
        noTetanusShotDate = false;
        lastPhysicalExamDate = "";
        noPhysicalExamDate = false;
        lastPapSmearDate = "";
        noPapSmearDate = false;
        hasHistoryOfMigraneHeadaches = "";
        hasHistoryOfThyroidDisorder = "";
        hasHistoryOfHeartDisease = "";
        hasHistoryOfHighBloodPressure = "";
        hasHistoryOfBloodClotsOrPhlebitis = "";
        hasHistoryOfAnemiaOrBloodDisorder = "";
        hasHistoryOfBreastDisorder = "";
        hasHistoryOfBreastEnlargementOrLumps = "";
        hasHistoryOfHepatitisOrLiverDisease = "";
        hasHistoryOfGastrointestinalDisorder = "";
        hasHistoryOfDiabetes = "";
        hasHistoryOfCancer = "";
        hasHistoryOfUrinaryTractInfection = "";
        hasHistoryOfEarProblems = "";
        hasHistoryOfHeartTrouble = "";
        hasHistoryOfRecurrentAnxietyOrDepression = "";
        hasHistoryOfProblemsSleeping = "";
        hasHistoryOfToothOrGumProblems = "";
        hasHistoryOfWeightOrAppetiteChanges = "";
        hasHistoryOfSuicidalThoughts = "";
        hasHistoryOfAsthmaOrHayFever = "";
        hasHistoryOfDesExposure = "";
        hasHistoryOfEndometriosis = "";
        hasHistoryOfFibroids = "";
        hasHistoryOfPelvicInflammatoryDisease = "";
        // Each "has no" flag is cleared together with its text, so both halves of the pair start
        // blank for every request.
        hasNoCurrentMedications = false;
        currentMedicationsText = "";
        hasNoCurrentAllergies = false;
        currentAllergiesText = "";
        hasNoCurrentMajorMedicalProblems = false;
        currentMajorMedicalProblemsText = "";
        hasNoPastSurgeries = false;
        pastSurgeriesText = "";
        ageBeganMenstruating = "";
        startDateOfLastPeriod = "";
        hasProblemsWithPeriods = "";
        hasHistoryOfAbnormalPap = "";
        hasNeverBeenPregnant = false;
        numberTermDeliveries = "";
        numberMiscarriages = "";
        numberEctopic = "";
        numberAbortions = "";
        hadAtLeastThreePapsInPastThreeYears = "";
        currentContraceptionMethodsText = "";
        isSmoker = "";
        smokingFrequency = "";
        drinksAlcohol = "";
        glassesAlcoholPerWeek = "";
        usesRecreationalDrugs = "";
        exerciseFrequency = "";
        drinksCaffeine = "";
        cupsCaffeinePerDay = "";
        performsMonthlySelfBreastExams = "";
        performsMonthlyTesticularExams = "";
        wearsSeatBelt = "";
        hasSmokeAlarm = "";
        wearsHelmetOnBike = "";
        doesNotRideBikeOrMotorcycle = false;
        hasBeenHitKickedOrThreatened = "";
        hasHitKickedOrThreatened = "";
        hasGunInHome = "";
        // All seven status flags are cleared together, so only the boxes present in the current
        // request end up true.
        isSingle = false;
        isMarried = false; 
        hasSignificantOther = false;
        isDivorced = false;
        isWidowed = false;
        hasChildren = false;
        hasDomesticPartner = false;
        inSchoolOfMedicine = false;
        inSchoolOfDentistry = false;
        inSchoolOfPharmacy = false;
        isGraduateAcademic = false;
        inSchoolOfNursing = false;
        inScholarsAndResearchersOfHp = false;
        inSchoolOfPhysicalTherapy = false;
        inSchoolForDependents = false;
        familyHistoryText = "";
        hadSex = "";
        hadSexWithMen = "";
        hadSexWithWomen = "";
        isCurrentlySexuallyActive = "";
        monthsWithCurrentSexualPartner = "";
        // Cleared like the other checkbox flags, while the month count above it becomes the empty
        // string.
        noCurrentSexualPartner = false;
        hasMoreThanOnePartner = "";
        partnerHasMoreThanOnePartner = "";
        hadMoreThanThreeTotalSexualPartners = "";
        testedForStds = "";
        hasHistoryOfStds = "";
        historyOfChlamydia = false;
        historyOfGonorrhea = false;
        historyOfGenitalWarts = false;
        historyOfHerpes = false;
        historyOfHpv = false;
        historyOfTrichomoniasis = false;
        historyOfSyphilis = false;
        historyOfOtherStd = false;
        // otherStdText is the last field cleared, matching the field list, so the list of fields
        // and this list of assignments can be compared line by line.
        otherStdText = "";
    }  

    /**
     * Returns a new, empty ActionErrors every time and never looks at the mapping, the request or
     * any field. Struts treats an empty error collection as passing validation, so every
     * submission goes on to the action whatever it contains.
     */
    public ActionErrors validate(
        ActionMapping actionMapping, 
        HttpServletRequest httpServletRequest
    ) {
        return new ActionErrors();
    }

    /**
     * Returns "Submit" after reset unless a request parameter has replaced it.
     */
    public String getSubmit() {
        return submit;
    }
    public void setSubmit(String argSubmit) {
        submit = argSubmit;
    }
    public String getCompleted() {
        return completed;
    }
    public void setCompleted(String argCompleted) {
        completed = argCompleted;
    }
    public String getFirstName() {
        return firstName;
    }
    public void setFirstName(String argFirstName) {
        firstName = argFirstName;
    }
    public String getLastName() {
        return lastName;
    }
    public void setLastName(String argLastName) {
        lastName = argLastName;
    }
    public String getBirthDate() {
        return birthDate;
    }
    public void setBirthDate(String argBirthDate) {
        birthDate = argBirthDate;
    }
    public String getGender() {
        return gender;
    }
    public void setGender(String argGender) {
        gender = argGender;
    }
    public String getReasonForVisit() {
        return reasonForVisit;
    }
    public void setReasonForVisit(String argReasonForVisit) {
        reasonForVisit = argReasonForVisit;
    }
    public String getAdditionalIssuesText() {
        return additionalIssuesText;
    }
    public void setAdditionalIssuesText(String argAdditionalIssuesText) {
        additionalIssuesText = argAdditionalIssuesText;
    }
    public String getLastDentalExamDate() {
        return lastDentalExamDate;
    }
    public void setLastDentalExamDate(String argLastDentalExamDate) {
        lastDentalExamDate = argLastDentalExamDate;
    }
    /**
     * Boolean accessors here use the get prefix rather than is. JavaBeans introspection accepts
     * get for a boolean, so the bound property name is noDentalExamDate.
     */
    public boolean getNoDentalExamDate() {
        return noDentalExamDate;
    }
    /**
     * Struts converts the parameter text to a boolean before calling this setter. When the
     * parameter is absent, the setter is not called, and the value stays false from reset.
     */
    public void setNoDentalExamDate(boolean argNoDentalExamDate) {
        noDentalExamDate = argNoDentalExamDate;
    }
    public String getLastEyeExamDate() {
        return lastEyeExamDate;
    }
    public void setLastEyeExamDate(String argLastEyeExamDate) {
        lastEyeExamDate = argLastEyeExamDate;
    }
    public boolean getNoEyeExamDate() {
        return noEyeExamDate;
    }
    public void setNoEyeExamDate(boolean argNoEyeExamDate) {
        noEyeExamDate = argNoEyeExamDate;
    }
    public String getLastTetanusShotDate() {
        return lastTetanusShotDate;
    }
    public void setLastTetanusShotDate(String argLastTetanusShotDate) {
        lastTetanusShotDate = argLastTetanusShotDate;
    }
    public boolean getNoTetanusShotDate() {
        return noTetanusShotDate;
    }
    public void setNoTetanusShotDate(boolean argNoTetanusShotDate) {
        noTetanusShotDate = argNoTetanusShotDate;
    }
    public String getLastPhysicalExamDate() {
        return lastPhysicalExamDate;
    }
    public void setLastPhysicalExamDate(String argLastPhysicalExamDate) {
        lastPhysicalExamDate = argLastPhysicalExamDate;
    }
    public boolean getNoPhysicalExamDate() {
        return noPhysicalExamDate;
    }
    public void setNoPhysicalExamDate(boolean argNoPhysicalExamDate) {
        noPhysicalExamDate = argNoPhysicalExamDate;
    }
    public String getLastPapSmearDate() {
        return lastPapSmearDate;
    }
    public void setLastPapSmearDate(String argLastPapSmearDate) {
        lastPapSmearDate = argLastPapSmearDate;
    }
    public boolean getNoPapSmearDate() {
        return noPapSmearDate;
    }
    public void setNoPapSmearDate(boolean argNoPapSmearDate) {
        noPapSmearDate = argNoPapSmearDate;
    }
    /**
     * Returns the raw answer, which is the empty string when no parameter arrived since reset.
     * Pass the result to isTrue to test it for yes.
     */
    public String getHasHistoryOfMigraneHeadaches() {
        return hasHistoryOfMigraneHeadaches;
    }
    /**
     * Setters store whatever they receive, including null. A getter can therefore return null
     * after an explicit null set, even though reset never leaves null.
     */
    public void setHasHistoryOfMigraneHeadaches(String argHasHistoryOfMigraneHeadaches) {
        hasHistoryOfMigraneHeadaches = argHasHistoryOfMigraneHeadaches;
    }
    public String getHasHistoryOfThyroidDisorder() {
        return hasHistoryOfThyroidDisorder;
    }
    public void setHasHistoryOfThyroidDisorder(String argHasHistoryOfThyroidDisorder) {
        hasHistoryOfThyroidDisorder = argHasHistoryOfThyroidDisorder;
    }
    public String getHasHistoryOfHeartDisease() {
        return hasHistoryOfHeartDisease;
    }
    public void setHasHistoryOfHeartDisease(String argHasHistoryOfHeartDisease) {
        hasHistoryOfHeartDisease = argHasHistoryOfHeartDisease;
    }
    public String getHasHistoryOfHighBloodPressure() {
        return hasHistoryOfHighBloodPressure;
    }
    public void setHasHistoryOfHighBloodPressure(String argHasHistoryOfHighBloodPressure) {
        hasHistoryOfHighBloodPressure = argHasHistoryOfHighBloodPressure;
    }
    public String getHasHistoryOfBloodClotsOrPhlebitis() {
        return hasHistoryOfBloodClotsOrPhlebitis;
    }
    public void setHasHistoryOfBloodClotsOrPhlebitis(String argHasHistoryOfBloodClotsOrPhlebitis) {
        hasHistoryOfBloodClotsOrPhlebitis = argHasHistoryOfBloodClotsOrPhlebitis;
    }
    public String getHasHistoryOfAnemiaOrBloodDisorder() {
        return hasHistoryOfAnemiaOrBloodDisorder;
    }
    public void setHasHistoryOfAnemiaOrBloodDisorder(String argHasHistoryOfAnemiaOrBloodDisorder) {
        hasHistoryOfAnemiaOrBloodDisorder = argHasHistoryOfAnemiaOrBloodDisorder;
    }
    public String getHasHistoryOfBreastDisorder() {
        return hasHistoryOfBreastDisorder;
    }
    public void setHasHistoryOfBreastDisorder(String argHasHistoryOfBreastDisorder) {
        hasHistoryOfBreastDisorder = argHasHistoryOfBreastDisorder;
    }
    public String getHasHistoryOfBreastEnlargementOrLumps() {
        return hasHistoryOfBreastEnlargementOrLumps;
    }
    public void setHasHistoryOfBreastEnlargementOrLumps(String argHasHistoryOfBreastEnlargementOrLumps) {
        hasHistoryOfBreastEnlargementOrLumps = argHasHistoryOfBreastEnlargementOrLumps;
    }
    public String getHasHistoryOfHepatitisOrLiverDisease() {
        return hasHistoryOfHepatitisOrLiverDisease;
    }
    public void setHasHistoryOfHepatitisOrLiverDisease(String argHasHistoryOfHepatitisOrLiverDisease) {
        hasHistoryOfHepatitisOrLiverDisease = argHasHistoryOfHepatitisOrLiverDisease;
    }
    public String getHasHistoryOfGastrointestinalDisorder() {
        return hasHistoryOfGastrointestinalDisorder;
    }
    public void setHasHistoryOfGastrointestinalDisorder(String argHasHistoryOfGastrointestinalDisorder) {
        hasHistoryOfGastrointestinalDisorder = argHasHistoryOfGastrointestinalDisorder;
    }
    public String getHasHistoryOfDiabetes() {
        return hasHistoryOfDiabetes;
    }
    public void setHasHistoryOfDiabetes(String argHasHistoryOfDiabetes) {
        hasHistoryOfDiabetes = argHasHistoryOfDiabetes;
    }
    public String getHasHistoryOfCancer() {
        return hasHistoryOfCancer;
    }
    public void setHasHistoryOfCancer(String argHasHistoryOfCancer) {
        hasHistoryOfCancer = argHasHistoryOfCancer;
    }
    public String getHasHistoryOfUrinaryTractInfection() {
        return hasHistoryOfUrinaryTractInfection;
    }
    public void setHasHistoryOfUrinaryTractInfection(String argHasHistoryOfUrinaryTractInfection) {
        hasHistoryOfUrinaryTractInfection = argHasHistoryOfUrinaryTractInfection;
    }
    public String getHasHistoryOfEarProblems() {
        return hasHistoryOfEarProblems;
    }
    public void setHasHistoryOfEarProblems(String argHasHistoryOfEarProblems) {
        hasHistoryOfEarProblems = argHasHistoryOfEarProblems;
    }
    public String getHasHistoryOfHeartTrouble() {
        return hasHistoryOfHeartTrouble;
    }
    public void setHasHistoryOfHeartTrouble(String argHasHistoryOfHeartTrouble) {
        hasHistoryOfHeartTrouble = argHasHistoryOfHeartTrouble;
    }
    public String getHasHistoryOfRecurrentAnxietyOrDepression() {
        return hasHistoryOfRecurrentAnxietyOrDepression;
    }
    public void setHasHistoryOfRecurrentAnxietyOrDepression(String argHasHistoryOfRecurrentAnxietyOrDepression) {
        hasHistoryOfRecurrentAnxietyOrDepression = argHasHistoryOfRecurrentAnxietyOrDepression;
    }
    public String getHasHistoryOfProblemsSleeping() {
        return hasHistoryOfProblemsSleeping;
    }
    public void setHasHistoryOfProblemsSleeping(String argHasHistoryOfProblemsSleeping) {
        hasHistoryOfProblemsSleeping = argHasHistoryOfProblemsSleeping;
    }
    public String getHasHistoryOfToothOrGumProblems() {
        return hasHistoryOfToothOrGumProblems;
    }
    public void setHasHistoryOfToothOrGumProblems(String argHasHistoryOfToothOrGumProblems) {
        hasHistoryOfToothOrGumProblems = argHasHistoryOfToothOrGumProblems;
    }
    public String getHasHistoryOfWeightOrAppetiteChanges() {
        return hasHistoryOfWeightOrAppetiteChanges;
    }
    public void setHasHistoryOfWeightOrAppetiteChanges(String argHasHistoryOfWeightOrAppetiteChanges) {
        hasHistoryOfWeightOrAppetiteChanges = argHasHistoryOfWeightOrAppetiteChanges;
    }
    public String getHasHistoryOfSuicidalThoughts() {
        return hasHistoryOfSuicidalThoughts;
    }
    public void setHasHistoryOfSuicidalThoughts(String argHasHistoryOfSuicidalThoughts) {
        hasHistoryOfSuicidalThoughts = argHasHistoryOfSuicidalThoughts;
    }
    public String getHasHistoryOfAsthmaOrHayFever() {
        return hasHistoryOfAsthmaOrHayFever;
    }
    public void setHasHistoryOfAsthmaOrHayFever(String argHasHistoryOfAsthmaOrHayFever) {
        hasHistoryOfAsthmaOrHayFever = argHasHistoryOfAsthmaOrHayFever;
    }
    public String getHasHistoryOfDesExposure() {
        return hasHistoryOfDesExposure;
    }
    public void setHasHistoryOfDesExposure(String argHasHistoryOfDesExposure) {
        hasHistoryOfDesExposure = argHasHistoryOfDesExposure;
    }
    public String getHasHistoryOfEndometriosis() {
        return hasHistoryOfEndometriosis;
    }
    public void setHasHistoryOfEndometriosis(String argHasHistoryOfEndometriosis) {
        hasHistoryOfEndometriosis = argHasHistoryOfEndometriosis;
    }
    public String getHasHistoryOfFibroids() {
        return hasHistoryOfFibroids;
    }
    public void setHasHistoryOfFibroids(String argHasHistoryOfFibroids) {
        hasHistoryOfFibroids = argHasHistoryOfFibroids;
    }
    public String getHasHistoryOfPelvicInflammatoryDisease() {
        return hasHistoryOfPelvicInflammatoryDisease;
    }
    public void setHasHistoryOfPelvicInflammatoryDisease(String argHasHistoryOfPelvicInflammatoryDisease) {
        hasHistoryOfPelvicInflammatoryDisease = argHasHistoryOfPelvicInflammatoryDisease;
    }
    /**
     * True only when the matching parameter arrived in this request, since reset clears it first.
     */
    public boolean getHasNoCurrentMedications() {
        return hasNoCurrentMedications;
    }
    public void setHasNoCurrentMedications(boolean argHasNoCurrentMedications) {
        hasNoCurrentMedications = argHasNoCurrentMedications;
    }
    public String getCurrentMedicationsText() {
        return currentMedicationsText;
    }
    public void setCurrentMedicationsText(String argCurrentMedicationsText) {
        currentMedicationsText = argCurrentMedicationsText;
    }
    public boolean getHasNoCurrentAllergies() {
        return hasNoCurrentAllergies;
    }
    public void setHasNoCurrentAllergies(boolean argHasNoCurrentAllergies) {
        hasNoCurrentAllergies = argHasNoCurrentAllergies;
    }
    public String getCurrentAllergiesText() {
        return currentAllergiesText;
    }
    public void setCurrentAllergiesText(String argCurrentAllergiesText) {
        currentAllergiesText = argCurrentAllergiesText;
    }
    public boolean getHasNoCurrentMajorMedicalProblems() {
        return hasNoCurrentMajorMedicalProblems;
    }
    public void setHasNoCurrentMajorMedicalProblems(boolean argHasNoCurrentMajorMedicalProblems) {
        hasNoCurrentMajorMedicalProblems = argHasNoCurrentMajorMedicalProblems;
    }
    public String getCurrentMajorMedicalProblemsText() {
        return currentMajorMedicalProblemsText;
    }
    public void setCurrentMajorMedicalProblemsText(String argCurrentMajorMedicalProblemsText) {
        currentMajorMedicalProblemsText = argCurrentMajorMedicalProblemsText;
    }
    public boolean getHasNoPastSurgeries() {
        return hasNoPastSurgeries;
    }
    public void setHasNoPastSurgeries(boolean argHasNoPastSurgeries) {
        hasNoPastSurgeries = argHasNoPastSurgeries;
    }
    public String getPastSurgeriesText() {
        return pastSurgeriesText;
    }
    public void setPastSurgeriesText(String argPastSurgeriesText) {
        pastSurgeriesText = argPastSurgeriesText;
    }
    public String getAgeBeganMenstruating() {
        return ageBeganMenstruating;
    }
    public void setAgeBeganMenstruating(String argAgeBeganMenstruating) {
        ageBeganMenstruating = argAgeBeganMenstruating;
    }
    public String getStartDateOfLastPeriod() {
        return startDateOfLastPeriod;
    }
    public void setStartDateOfLastPeriod(String argStartDateOfLastPeriod) {
        startDateOfLastPeriod = argStartDateOfLastPeriod;
    }
    public String getHasProblemsWithPeriods() {
        return hasProblemsWithPeriods;
    }
    public void setHasProblemsWithPeriods(String argHasProblemsWithPeriods) {
        hasProblemsWithPeriods = argHasProblemsWithPeriods;
    }
    public String getHasHistoryOfAbnormalPap() {
        return hasHistoryOfAbnormalPap;
    }
    public void setHasHistoryOfAbnormalPap(String argHasHistoryOfAbnormalPap) {
        hasHistoryOfAbnormalPap = argHasHistoryOfAbnormalPap;
    }
    public boolean getHasNeverBeenPregnant() {
        return hasNeverBeenPregnant;
    }
    public void setHasNeverBeenPregnant(boolean argHasNeverBeenPregnant) {
        hasNeverBeenPregnant = argHasNeverBeenPregnant;
    }
    /**
     * Returns the count as text. An unanswered field is "", which Integer.parseInt would reject,
     * so a caller that parses it must check for empty first.
     */
    public String getNumberTermDeliveries() {
        return numberTermDeliveries;
    }
    public void setNumberTermDeliveries(String argNumberTermDeliveries) {
        numberTermDeliveries = argNumberTermDeliveries;
    }
    public String getNumberMiscarriages() {
        return numberMiscarriages;
    }
    public void setNumberMiscarriages(String argNumberMiscarriages) {
        numberMiscarriages = argNumberMiscarriages;
    }
    public String getNumberEctopic() {
        return numberEctopic;
    }
    public void setNumberEctopic(String argNumberEctopic) {
        numberEctopic = argNumberEctopic;
    }
    public String getNumberAbortions() {
        return numberAbortions;
    }
    public void setNumberAbortions(String argNumberAbortions) {
        numberAbortions = argNumberAbortions;
    }
    public String getHadAtLeastThreePapsInPastThreeYears() {
        return hadAtLeastThreePapsInPastThreeYears;
    }
    public void setHadAtLeastThreePapsInPastThreeYears(String argHadAtLeastThreePapsInPastThreeYears) {
        hadAtLeastThreePapsInPastThreeYears = argHadAtLeastThreePapsInPastThreeYears;
    }
    public String getCurrentContraceptionMethodsText() {
        return currentContraceptionMethodsText;
    }
    public void setCurrentContraceptionMethodsText(String argCurrentContraceptionMethodsText) {
        currentContraceptionMethodsText = argCurrentContraceptionMethodsText;
    }
    public String getIsSmoker() {
        return isSmoker;
    }
    public void setIsSmoker(String argIsSmoker) {
        isSmoker = argIsSmoker;
    }
    public String getSmokingFrequency() {
        return smokingFrequency;
    }
    public void setSmokingFrequency(String argSmokingFrequency) {
        smokingFrequency = argSmokingFrequency;
    }
    public String getDrinksAlcohol() {
        return drinksAlcohol;
    }
    public void setDrinksAlcohol(String argDrinksAlcohol) {
        drinksAlcohol = argDrinksAlcohol;
    }
    public String getGlassesAlcoholPerWeek() {
        return glassesAlcoholPerWeek;
    }
    public void setGlassesAlcoholPerWeek(String argGlassesAlcoholPerWeek) {
        glassesAlcoholPerWeek = argGlassesAlcoholPerWeek;
    }
    public String getUsesRecreationalDrugs() {
        return usesRecreationalDrugs;
    }
    public void setUsesRecreationalDrugs(String argUsesRecreationalDrugs) {
        usesRecreationalDrugs = argUsesRecreationalDrugs;
    }
    public String getExerciseFrequency() {
        return exerciseFrequency;
    }
    public void setExerciseFrequency(String argExerciseFrequency) {
        exerciseFrequency = argExerciseFrequency;
    }
    public String getDrinksCaffeine() {
        return drinksCaffeine;
    }
    public void setDrinksCaffeine(String argDrinksCaffeine) {
        drinksCaffeine = argDrinksCaffeine;
    }
    public String getCupsCaffeinePerDay() {
        return cupsCaffeinePerDay;
    }
    public void setCupsCaffeinePerDay(String argCupsCaffeinePerDay) {
        cupsCaffeinePerDay = argCupsCaffeinePerDay;
    }
    public String getPerformsMonthlySelfBreastExams() {
        return performsMonthlySelfBreastExams;
    }
    public void setPerformsMonthlySelfBreastExams(String argPerformsMonthlySelfBreastExams) {
        performsMonthlySelfBreastExams = argPerformsMonthlySelfBreastExams;
    }
    public String getPerformsMonthlyTesticularExams() {
        return performsMonthlyTesticularExams;
    }
    public void setPerformsMonthlyTesticularExams(String argPerformsMonthlyTesticularExams) {
        performsMonthlyTesticularExams = argPerformsMonthlyTesticularExams;
    }
    public String getWearsSeatBelt() {
        return wearsSeatBelt;
    }
    public void setWearsSeatBelt(String argWearsSeatBelt) {
        wearsSeatBelt = argWearsSeatBelt;
    }
    public String getHasSmokeAlarm() {
        return hasSmokeAlarm;
    }
    public void setHasSmokeAlarm(String argHasSmokeAlarm) {
        hasSmokeAlarm = argHasSmokeAlarm;
    }
    public String getWearsHelmetOnBike() {
        return wearsHelmetOnBike;
    }
    public void setWearsHelmetOnBike(String argWearsHelmetOnBike) {
        wearsHelmetOnBike = argWearsHelmetOnBike;
    }
    public boolean getDoesNotRideBikeOrMotorcycle() {
        return doesNotRideBikeOrMotorcycle;
    }
    public void setDoesNotRideBikeOrMotorcycle(boolean argDoesNotRideBikeOrMotorcycle) {
        doesNotRideBikeOrMotorcycle = argDoesNotRideBikeOrMotorcycle;
    }
    public String getHasBeenHitKickedOrThreatened() {
        return hasBeenHitKickedOrThreatened;
    }
    public void setHasBeenHitKickedOrThreatened(String argHasBeenHitKickedOrThreatened) {
        hasBeenHitKickedOrThreatened = argHasBeenHitKickedOrThreatened;
    }
    public String getHasHitKickedOrThreatened() {
        return hasHitKickedOrThreatened;
    }
    public void setHasHitKickedOrThreatened(String argHasHitKickedOrThreatened) {
        hasHitKickedOrThreatened = argHasHitKickedOrThreatened;
    }
    public String getHasGunInHome() {
        return hasGunInHome;
    }
    public void setHasGunInHome(String argHasGunInHome) {
        hasGunInHome = argHasGunInHome;
    }
    /**
     * The accessor is named getIsSingle, so the bound property is "isSingle", not "single". A JSP
     * tag or request parameter must use isSingle to reach this field, and the same holds for every
     * other is-prefixed field.
     */
    public boolean getIsSingle() {
        return isSingle;
    }
    public void setIsSingle(boolean argIsSingle) {
        isSingle = argIsSingle;
    }
    public boolean getIsMarried() {
        return isMarried;
    }
    public void setIsMarried(boolean argIsMarried) {
        isMarried = argIsMarried;
    }
    public boolean getHasSignificantOther() {
        return hasSignificantOther;
    }
    public void setHasSignificantOther(boolean argHasSignificantOther) {
        hasSignificantOther = argHasSignificantOther;
    }
    public boolean getIsDivorced() {
        return isDivorced;
    }
    public void setIsDivorced(boolean argIsDivorced) {
        isDivorced = argIsDivorced;
    }
    public boolean getIsWidowed() {
        return isWidowed;
    }
    public void setIsWidowed(boolean argIsWidowed) {
        isWidowed = argIsWidowed;
    }
    public boolean getHasChildren() {
        return hasChildren;
    }
    public void setHasChildren(boolean argHasChildren) {
        hasChildren = argHasChildren;
    }
    public boolean getHasDomesticPartner() {
        return hasDomesticPartner;
    }
    public void setHasDomesticPartner(boolean argHasDomesticPartner) {
        hasDomesticPartner = argHasDomesticPartner;
    }
    public boolean getInSchoolOfMedicine() {
        return inSchoolOfMedicine;
    }
    public void setInSchoolOfMedicine(boolean argInSchoolOfMedicine) {
        inSchoolOfMedicine = argInSchoolOfMedicine;
    }
    public boolean getInSchoolOfDentistry() {
        return inSchoolOfDentistry;
    }
    public void setInSchoolOfDentistry(boolean argInSchoolOfDentistry) {
        inSchoolOfDentistry = argInSchoolOfDentistry;
    }
    public boolean getInSchoolOfPharmacy() {
        return inSchoolOfPharmacy;
    }
    public void setInSchoolOfPharmacy(boolean argInSchoolOfPharmacy) {
        inSchoolOfPharmacy = argInSchoolOfPharmacy;
    }
    public boolean getIsGraduateAcademic() {
        return isGraduateAcademic;
    }
    public void setIsGraduateAcademic(boolean argIsGraduateAcademic) {
        isGraduateAcademic = argIsGraduateAcademic;
    }
    public boolean getInSchoolOfNursing() {
        return inSchoolOfNursing;
    }
    public void setInSchoolOfNursing(boolean argInSchoolOfNursing) {
        inSchoolOfNursing = argInSchoolOfNursing;
    }
    public boolean getInScholarsAndResearchersOfHp() {
        return inScholarsAndResearchersOfHp;
    }
    public void setInScholarsAndResearchersOfHp(boolean argInScholarsAndResearchersOfHp) {
        inScholarsAndResearchersOfHp = argInScholarsAndResearchersOfHp;
    }
    public boolean getInSchoolOfPhysicalTherapy() {
        return inSchoolOfPhysicalTherapy;
    }
    public void setInSchoolOfPhysicalTherapy(boolean argInSchoolOfPhysicalTherapy) {
        inSchoolOfPhysicalTherapy = argInSchoolOfPhysicalTherapy;
    }
    public boolean getInSchoolForDependents() {
        return inSchoolForDependents;
    }
    public void setInSchoolForDependents(boolean argInSchoolForDependents) {
        inSchoolForDependents = argInSchoolForDependents;
    }
    public String getFamilyHistoryText() {
        return familyHistoryText;
    }
    public void setFamilyHistoryText(String argFamilyHistoryText) {
        familyHistoryText = argFamilyHistoryText;
    }
    public String getHadSex() {
        return hadSex;
    }
    public void setHadSex(String argHadSex) {
        hadSex = argHadSex;
    }
    public String getHadSexWithMen() {
        return hadSexWithMen;
    }
    public void setHadSexWithMen(String argHadSexWithMen) {
        hadSexWithMen = argHadSexWithMen;
    }
    public String getHadSexWithWomen() {
        return hadSexWithWomen;
    }
    public void setHadSexWithWomen(String argHadSexWithWomen) {
        hadSexWithWomen = argHadSexWithWomen;
    }
    public String getIsCurrentlySexuallyActive() {
        return isCurrentlySexuallyActive;
    }
    public void setIsCurrentlySexuallyActive(String argIsCurrentlySexuallyActive) {
        isCurrentlySexuallyActive = argIsCurrentlySexuallyActive;
    }
    public String getMonthsWithCurrentSexualPartner() {
        return monthsWithCurrentSexualPartner;
    }
    public void setMonthsWithCurrentSexualPartner(String argMonthsWithCurrentSexualPartner) {
        monthsWithCurrentSexualPartner = argMonthsWithCurrentSexualPartner;
    }
    /**
     * Set by the framework only when the checkbox parameter is present. Otherwise it stays false
     * from reset, whatever monthsWithCurrentSexualPartner holds.
     */
    public boolean getNoCurrentSexualPartner() {
        return noCurrentSexualPartner;
    }
    public void setNoCurrentSexualPartner(boolean argNoCurrentSexualPartner) {
        noCurrentSexualPartner = argNoCurrentSexualPartner;
    }
    public String getHasMoreThanOnePartner() {
        return hasMoreThanOnePartner;
    }
    public void setHasMoreThanOnePartner(String argHasMoreThanOnePartner) {
        hasMoreThanOnePartner = argHasMoreThanOnePartner;
    }
    public String getPartnerHasMoreThanOnePartner() {
        return partnerHasMoreThanOnePartner;
    }
    public void setPartnerHasMoreThanOnePartner(String argPartnerHasMoreThanOnePartner) {
        partnerHasMoreThanOnePartner = argPartnerHasMoreThanOnePartner;
    }
    public String getHadMoreThanThreeTotalSexualPartners() {
        return hadMoreThanThreeTotalSexualPartners;
    }
    public void setHadMoreThanThreeTotalSexualPartners(String argHadMoreThanThreeTotalSexualPartners) {
        hadMoreThanThreeTotalSexualPartners = argHadMoreThanThreeTotalSexualPartners;
    }
    public String getTestedForStds() {
        return testedForStds;
    }
    public void setTestedForStds(String argTestedForStds) {
        testedForStds = argTestedForStds;
    }
    /**
     * Returns the summary answer as a String. It is not derived from the individual infection
     * booleans below, and they are not derived from it.
     */
    public String getHasHistoryOfStds() {
        return hasHistoryOfStds;
    }
    public void setHasHistoryOfStds(String argHasHistoryOfStds) {
        hasHistoryOfStds = argHasHistoryOfStds;
    }
    public boolean getHistoryOfChlamydia() {
        return historyOfChlamydia;
    }
    public void setHistoryOfChlamydia(boolean argHistoryOfChlamydia) {
        historyOfChlamydia = argHistoryOfChlamydia;
    }
    public boolean getHistoryOfGonorrhea() {
        return historyOfGonorrhea;
    }
    public void setHistoryOfGonorrhea(boolean argHistoryOfGonorrhea) {
        historyOfGonorrhea = argHistoryOfGonorrhea;
    }
    public boolean getHistoryOfGenitalWarts() {
        return historyOfGenitalWarts;
    }
    public void setHistoryOfGenitalWarts(boolean argHistoryOfGenitalWarts) {
        historyOfGenitalWarts = argHistoryOfGenitalWarts;
    }
    public boolean getHistoryOfHerpes() {
        return historyOfHerpes;
    }
    public void setHistoryOfHerpes(boolean argHistoryOfHerpes) {
        historyOfHerpes = argHistoryOfHerpes;
    }
    public boolean getHistoryOfHpv() {
        return historyOfHpv;
    }
    public void setHistoryOfHpv(boolean argHistoryOfHpv) {
        historyOfHpv = argHistoryOfHpv;
    }
    public boolean getHistoryOfTrichomoniasis() {
        return historyOfTrichomoniasis;
    }
    public void setHistoryOfTrichomoniasis(boolean argHistoryOfTrichomoniasis) {
        historyOfTrichomoniasis = argHistoryOfTrichomoniasis;
    }
    public boolean getHistoryOfSyphilis() {
        return historyOfSyphilis;
    }
    public void setHistoryOfSyphilis(boolean argHistoryOfSyphilis) {
        historyOfSyphilis = argHistoryOfSyphilis;
    }
    /**
     * Returns the "other" flag only. The description lives in otherStdText and is returned even
     * when this flag is false.
     */
    public boolean getHistoryOfOtherStd() {
        return historyOfOtherStd;
    }
    public void setHistoryOfOtherStd(boolean argHistoryOfOtherStd) {
        historyOfOtherStd = argHistoryOfOtherStd;
    }
    public String getOtherStdText() {
        return otherStdText;
    }
    /**
     * The last setter. Like every other setter in this class, it performs a plain assignment with
     * no trimming or checking.
     */
    public void setOtherStdText(String argOtherStdText) {
        otherStdText = argOtherStdText;
    }

    /**
     * Returns true only for a non-null value that equals "TRUE" after being uppercased. For
     * example, "true", "True" and "TRUE" give true, while "yes", "1", " true" with a leading
     * space, "" and null give false. The null check runs first, so a null value returns false
     * instead of throwing. It is static and stateless, so it can be called on any String answer
     * without a form instance.
     */
    public static boolean isTrue(String value) {
      return value != null && value.toUpperCase().equals("TRUE");
    }
    
}
