<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %><%@ include file="student.jspf" %>
<%--
  The medical history survey (medicalHistoryForm, loaded by MedicalHistory.do?actionType=load):
  every answer the form bean holds, in the order the survey stores them. Save keeps the survey open
  to change it later (completed false); Submit hands it to Student Health Services (completed
  true). A yes/no answer is posted as true or false.
--%>
<h2>Medical history: <%= student.getFirstName() %> <%= student.getLastName() %></h2>
<html:errors/>
<html:form action="/student/MedicalHistory">
<input type="hidden" name="actionType" value="save">
<table border="1">
<tr><td>Reason for your visit</td><td><html:textarea property="reasonForVisit" rows="2" cols="50"/></td></tr>
<tr><td>Other issues you would like to discuss</td><td><html:textarea property="additionalIssuesText" rows="2" cols="50"/></td></tr>
<tr><td>Last dental exam (mm/dd/yy)</td><td><html:text property="lastDentalExamDate" size="10"/> <html:checkbox property="noDentalExamDate"/> never</td></tr>
<tr><td>Last eye exam (mm/dd/yy)</td><td><html:text property="lastEyeExamDate" size="10"/> <html:checkbox property="noEyeExamDate"/> never</td></tr>
<tr><td>Last tetanus shot (mm/dd/yy)</td><td><html:text property="lastTetanusShotDate" size="10"/> <html:checkbox property="noTetanusShotDate"/> never</td></tr>
<tr><td>Last physical exam (mm/dd/yy)</td><td><html:text property="lastPhysicalExamDate" size="10"/> <html:checkbox property="noPhysicalExamDate"/> never</td></tr>
<tr><td>Last PAP smear (mm/dd/yy)</td><td><html:text property="lastPapSmearDate" size="10"/> <html:checkbox property="noPapSmearDate"/> never</td></tr>
<tr><td>Ever suffered from migrane headaches?</td><td><html:radio property="hasHistoryOfMigraneHeadaches" value="true"/> yes <html:radio property="hasHistoryOfMigraneHeadaches" value="false"/> no</td></tr>
<tr><td>Ever suffered from thyroid disorder?</td><td><html:radio property="hasHistoryOfThyroidDisorder" value="true"/> yes <html:radio property="hasHistoryOfThyroidDisorder" value="false"/> no</td></tr>
<tr><td>Ever suffered from heart disease?</td><td><html:radio property="hasHistoryOfHeartDisease" value="true"/> yes <html:radio property="hasHistoryOfHeartDisease" value="false"/> no</td></tr>
<tr><td>Ever suffered from high blood pressure?</td><td><html:radio property="hasHistoryOfHighBloodPressure" value="true"/> yes <html:radio property="hasHistoryOfHighBloodPressure" value="false"/> no</td></tr>
<tr><td>Ever suffered from blood clots or phlebitis?</td><td><html:radio property="hasHistoryOfBloodClotsOrPhlebitis" value="true"/> yes <html:radio property="hasHistoryOfBloodClotsOrPhlebitis" value="false"/> no</td></tr>
<tr><td>Ever suffered from blood disorder?</td><td><html:radio property="hasHistoryOfAnemiaOrBloodDisorder" value="true"/> yes <html:radio property="hasHistoryOfAnemiaOrBloodDisorder" value="false"/> no</td></tr>
<tr><td>Ever suffered from breast disorder?</td><td><html:radio property="hasHistoryOfBreastDisorder" value="true"/> yes <html:radio property="hasHistoryOfBreastDisorder" value="false"/> no</td></tr>
<tr><td>Ever suffered from breast enlargement or lumps?</td><td><html:radio property="hasHistoryOfBreastEnlargementOrLumps" value="true"/> yes <html:radio property="hasHistoryOfBreastEnlargementOrLumps" value="false"/> no</td></tr>
<tr><td>Ever suffered from liver disease?</td><td><html:radio property="hasHistoryOfHepatitisOrLiverDisease" value="true"/> yes <html:radio property="hasHistoryOfHepatitisOrLiverDisease" value="false"/> no</td></tr>
<tr><td>Ever suffered from gastrointestinal disorder?</td><td><html:radio property="hasHistoryOfGastrointestinalDisorder" value="true"/> yes <html:radio property="hasHistoryOfGastrointestinalDisorder" value="false"/> no</td></tr>
<tr><td>Ever suffered from history of diabetes?</td><td><html:radio property="hasHistoryOfDiabetes" value="true"/> yes <html:radio property="hasHistoryOfDiabetes" value="false"/> no</td></tr>
<tr><td>Ever suffered from cancer?</td><td><html:radio property="hasHistoryOfCancer" value="true"/> yes <html:radio property="hasHistoryOfCancer" value="false"/> no</td></tr>
<tr><td>Ever suffered from urinary tract infection?</td><td><html:radio property="hasHistoryOfUrinaryTractInfection" value="true"/> yes <html:radio property="hasHistoryOfUrinaryTractInfection" value="false"/> no</td></tr>
<tr><td>Ever suffered from ear problems?</td><td><html:radio property="hasHistoryOfEarProblems" value="true"/> yes <html:radio property="hasHistoryOfEarProblems" value="false"/> no</td></tr>
<tr><td>Ever suffered from heart trouble?</td><td><html:radio property="hasHistoryOfHeartTrouble" value="true"/> yes <html:radio property="hasHistoryOfHeartTrouble" value="false"/> no</td></tr>
<tr><td>Ever suffered from recurrent anxiety or depression?</td><td><html:radio property="hasHistoryOfRecurrentAnxietyOrDepression" value="true"/> yes <html:radio property="hasHistoryOfRecurrentAnxietyOrDepression" value="false"/> no</td></tr>
<tr><td>Ever suffered from problems sleeping?</td><td><html:radio property="hasHistoryOfProblemsSleeping" value="true"/> yes <html:radio property="hasHistoryOfProblemsSleeping" value="false"/> no</td></tr>
<tr><td>Ever suffered from tooth or gum problems?</td><td><html:radio property="hasHistoryOfToothOrGumProblems" value="true"/> yes <html:radio property="hasHistoryOfToothOrGumProblems" value="false"/> no</td></tr>
<tr><td>Ever suffered from weight or appetite changes?</td><td><html:radio property="hasHistoryOfWeightOrAppetiteChanges" value="true"/> yes <html:radio property="hasHistoryOfWeightOrAppetiteChanges" value="false"/> no</td></tr>
<tr><td>Ever suffered from suicidal thoughts?</td><td><html:radio property="hasHistoryOfSuicidalThoughts" value="true"/> yes <html:radio property="hasHistoryOfSuicidalThoughts" value="false"/> no</td></tr>
<tr><td>Ever suffered from asthma or hay fever?</td><td><html:radio property="hasHistoryOfAsthmaOrHayFever" value="true"/> yes <html:radio property="hasHistoryOfAsthmaOrHayFever" value="false"/> no</td></tr>
<tr><td>Ever suffered from DES exposure?</td><td><html:radio property="hasHistoryOfDesExposure" value="true"/> yes <html:radio property="hasHistoryOfDesExposure" value="false"/> no</td></tr>
<tr><td>Ever suffered from endometriosis?</td><td><html:radio property="hasHistoryOfEndometriosis" value="true"/> yes <html:radio property="hasHistoryOfEndometriosis" value="false"/> no</td></tr>
<tr><td>Ever suffered from fibroids?</td><td><html:radio property="hasHistoryOfFibroids" value="true"/> yes <html:radio property="hasHistoryOfFibroids" value="false"/> no</td></tr>
<tr><td>Ever suffered from pelvic inflammatory disease?</td><td><html:radio property="hasHistoryOfPelvicInflammatoryDisease" value="true"/> yes <html:radio property="hasHistoryOfPelvicInflammatoryDisease" value="false"/> no</td></tr>
<tr><td>I do not have any current medications.</td><td><html:checkbox property="hasNoCurrentMedications"/></td></tr>
<tr><td>Please list any current medications.</td><td><html:textarea property="currentMedicationsText" rows="2" cols="50"/></td></tr>
<tr><td>I do not have any current allergies.</td><td><html:checkbox property="hasNoCurrentAllergies"/></td></tr>
<tr><td>Please list any current allergies.</td><td><html:textarea property="currentAllergiesText" rows="2" cols="50"/></td></tr>
<tr><td>I do not have any current major medical problems.</td><td><html:checkbox property="hasNoCurrentMajorMedicalProblems"/></td></tr>
<tr><td>Please list any current major medical problems.</td><td><html:textarea property="currentMajorMedicalProblemsText" rows="2" cols="50"/></td></tr>
<tr><td>I have never had any past surgeries.</td><td><html:checkbox property="hasNoPastSurgeries"/></td></tr>
<tr><td>Please list any past surgeries.</td><td><html:textarea property="pastSurgeriesText" rows="2" cols="50"/></td></tr>
<tr><td>At what age did you begin menstruating?</td><td><html:text property="ageBeganMenstruating" size="10"/></td></tr>
<tr><td>When was the first day of your last period?</td><td><html:text property="startDateOfLastPeriod" size="10"/></td></tr>
<tr><td>Do you have any problems with your period?</td><td><html:radio property="hasProblemsWithPeriods" value="true"/> yes <html:radio property="hasProblemsWithPeriods" value="false"/> no</td></tr>
<tr><td>Do you have a history of any abnormal PAPs?</td><td><html:radio property="hasHistoryOfAbnormalPap" value="true"/> yes <html:radio property="hasHistoryOfAbnormalPap" value="false"/> no</td></tr>
<tr><td>I have never been pregnant</td><td><html:checkbox property="hasNeverBeenPregnant"/></td></tr>
<tr><td>How many term deliveries have you had?</td><td><html:text property="numberTermDeliveries" size="10"/></td></tr>
<tr><td>How many miscarriages have you had?</td><td><html:text property="numberMiscarriages" size="10"/></td></tr>
<tr><td>How many ectopics have you had?</td><td><html:text property="numberEctopic" size="10"/></td></tr>
<tr><td>How many abortions have you had?</td><td><html:text property="numberAbortions" size="10"/></td></tr>
<tr><td>Have you had at least three PAPs in the past three years?</td><td><html:radio property="hadAtLeastThreePapsInPastThreeYears" value="true"/> yes <html:radio property="hadAtLeastThreePapsInPastThreeYears" value="false"/> no</td></tr>
<tr><td>Please list your current contraception methods.</td><td><html:textarea property="currentContraceptionMethodsText" rows="2" cols="50"/></td></tr>
<tr><td>Do you smoke?</td><td><html:radio property="isSmoker" value="true"/> yes <html:radio property="isSmoker" value="false"/> no</td></tr>
<tr><td>How many packs per week do you smoke?</td><td><html:text property="smokingFrequency" size="10"/></td></tr>
<tr><td>Do you drink alcohol?</td><td><html:radio property="drinksAlcohol" value="true"/> yes <html:radio property="drinksAlcohol" value="false"/> no</td></tr>
<tr><td>How many glasses of alcohol do you consume per week?</td><td><html:text property="glassesAlcoholPerWeek" size="10"/></td></tr>
<tr><td>Do you ever use recreational drugs?</td><td><html:radio property="usesRecreationalDrugs" value="true"/> yes <html:radio property="usesRecreationalDrugs" value="false"/> no</td></tr>
<tr><td>How many times per week do you exercise?</td><td><html:text property="exerciseFrequency" size="10"/></td></tr>
<tr><td>Do you drink caffeine?</td><td><html:radio property="drinksCaffeine" value="true"/> yes <html:radio property="drinksCaffeine" value="false"/> no</td></tr>
<tr><td>How many cups of caffeine do you consume per day?</td><td><html:text property="cupsCaffeinePerDay" size="10"/></td></tr>
<tr><td>Do you perform monthly self breast exams?</td><td><html:radio property="performsMonthlySelfBreastExams" value="true"/> yes <html:radio property="performsMonthlySelfBreastExams" value="false"/> no</td></tr>
<tr><td>Do you perform monthly testicular exams?</td><td><html:radio property="performsMonthlyTesticularExams" value="true"/> yes <html:radio property="performsMonthlyTesticularExams" value="false"/> no</td></tr>
<tr><td>Do you wear a seatbelt while driving or riding in a car?</td><td><html:radio property="wearsSeatBelt" value="true"/> yes <html:radio property="wearsSeatBelt" value="false"/> no</td></tr>
<tr><td>Do your home have a smoke alarm?</td><td><html:radio property="hasSmokeAlarm" value="true"/> yes <html:radio property="hasSmokeAlarm" value="false"/> no</td></tr>
<tr><td>Do you wear a helmet while riding a bicycle or motocycle or similar vehicle?</td><td><html:radio property="wearsHelmetOnBike" value="true"/> yes <html:radio property="wearsHelmetOnBike" value="false"/> no</td></tr>
<tr><td>I do not ride a bicycle or motorcycle or similar vehicle.</td><td><html:checkbox property="doesNotRideBikeOrMotorcycle"/></td></tr>
<tr><td>Have you been threatened, hit, or kicked in the past six months?</td><td><html:radio property="hasBeenHitKickedOrThreatened" value="true"/> yes <html:radio property="hasBeenHitKickedOrThreatened" value="false"/> no</td></tr>
<tr><td>Have you threatened, hit, or kicked another person in the past six months?</td><td><html:radio property="hasHitKickedOrThreatened" value="true"/> yes <html:radio property="hasHitKickedOrThreatened" value="false"/> no</td></tr>
<tr><td>Do you have a gun in your home?</td><td><html:radio property="hasGunInHome" value="true"/> yes <html:radio property="hasGunInHome" value="false"/> no</td></tr>
<tr><td>Are you single?</td><td><html:checkbox property="isSingle"/></td></tr>
<tr><td>Are you married?</td><td><html:checkbox property="isMarried"/></td></tr>
<tr><td>Do you have a significant other?</td><td><html:checkbox property="hasSignificantOther"/></td></tr>
<tr><td>Are you divorced?</td><td><html:checkbox property="isDivorced"/></td></tr>
<tr><td>Are you widowed?</td><td><html:checkbox property="isWidowed"/></td></tr>
<tr><td>Do you have any children?</td><td><html:checkbox property="hasChildren"/></td></tr>
<tr><td>Do you have a domestic partner?</td><td><html:checkbox property="hasDomesticPartner"/></td></tr>
<tr><td>Are you in the school of medicine?</td><td><html:checkbox property="inSchoolOfMedicine"/></td></tr>
<tr><td>Are you in the school of dentistry?</td><td><html:checkbox property="inSchoolOfDentistry"/></td></tr>
<tr><td>Are you in the school of pharmacy?</td><td><html:checkbox property="inSchoolOfPharmacy"/></td></tr>
<tr><td>Are you in the school of graduate academics?</td><td><html:checkbox property="isGraduateAcademic"/></td></tr>
<tr><td>Are you in the school of nursing?</td><td><html:checkbox property="inSchoolOfNursing"/></td></tr>
<tr><td>Are you part of the scholars and researchers of HP program?</td><td><html:checkbox property="inScholarsAndResearchersOfHp"/></td></tr>
<tr><td>Are you in the school of physical therapy?</td><td><html:checkbox property="inSchoolOfPhysicalTherapy"/></td></tr>
<tr><td>Are you in the school for dependents?</td><td><html:checkbox property="inSchoolForDependents"/></td></tr>
<tr><td>Please list any major medical conditions present in your parents, siblings, or grandparents.</td><td><html:textarea property="familyHistoryText" rows="2" cols="50"/></td></tr>
<tr><td>Have you every had sex?</td><td><html:radio property="hadSex" value="true"/> yes <html:radio property="hadSex" value="false"/> no</td></tr>
<tr><td>Have you ever had sex with men?</td><td><html:radio property="hadSexWithMen" value="true"/> yes <html:radio property="hadSexWithMen" value="false"/> no</td></tr>
<tr><td>Have you every had sex with women?</td><td><html:radio property="hadSexWithWomen" value="true"/> yes <html:radio property="hadSexWithWomen" value="false"/> no</td></tr>
<tr><td>Are you currently sexually active?</td><td><html:radio property="isCurrentlySexuallyActive" value="true"/> yes <html:radio property="isCurrentlySexuallyActive" value="false"/> no</td></tr>
<tr><td>How long have you been with your current partner? (months)</td><td><html:text property="monthsWithCurrentSexualPartner" size="10"/></td></tr>
<tr><td>I do not have a current partner.</td><td><html:checkbox property="noCurrentSexualPartner"/></td></tr>
<tr><td>Are you with more than one partner?</td><td><html:radio property="hasMoreThanOnePartner" value="true"/> yes <html:radio property="hasMoreThanOnePartner" value="false"/> no</td></tr>
<tr><td>Does your partner have more than one partner?</td><td><html:radio property="partnerHasMoreThanOnePartner" value="true"/> yes <html:radio property="partnerHasMoreThanOnePartner" value="false"/> no</td></tr>
<tr><td>Have you had more than three sexual partners in your life?</td><td><html:radio property="hadMoreThanThreeTotalSexualPartners" value="true"/> yes <html:radio property="hadMoreThanThreeTotalSexualPartners" value="false"/> no</td></tr>
<tr><td>Have you ever been tested for STDs?</td><td><html:radio property="testedForStds" value="true"/> yes <html:radio property="testedForStds" value="false"/> no</td></tr>
<tr><td>Do you have any history of STDs?</td><td><html:radio property="hasHistoryOfStds" value="true"/> yes <html:radio property="hasHistoryOfStds" value="false"/> no</td></tr>
<tr><td>Chlamydia</td><td><html:checkbox property="historyOfChlamydia"/></td></tr>
<tr><td>Gonorrhea</td><td><html:checkbox property="historyOfGonorrhea"/></td></tr>
<tr><td>Genital warts</td><td><html:checkbox property="historyOfGenitalWarts"/></td></tr>
<tr><td>Herpes</td><td><html:checkbox property="historyOfHerpes"/></td></tr>
<tr><td>HPV</td><td><html:checkbox property="historyOfHpv"/></td></tr>
<tr><td>Trichomoniasis</td><td><html:checkbox property="historyOfTrichomoniasis"/></td></tr>
<tr><td>Syphilis</td><td><html:checkbox property="historyOfSyphilis"/></td></tr>
<tr><td>Other STD</td><td><html:checkbox property="historyOfOtherStd"/></td></tr>
<tr><td>Other STD (which)</td><td><html:textarea property="otherStdText" rows="2" cols="50"/></td></tr>
</table>
<p><button type="submit" name="completed" value="false">Save</button>
   <button type="submit" name="completed" value="true">Submit</button></p>
</html:form>
