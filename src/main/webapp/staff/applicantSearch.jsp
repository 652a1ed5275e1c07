<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %><%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %><%@ taglib uri="http://struts.apache.org/tags-logic" prefix="logic" %>
<html:form action="/staff/ApplicantSearch">
SSN <html:text property="ssn"/> First name <html:text property="firstName"/> Last name <html:text property="lastName"/> E-mail <html:text property="emailAddress"/><br/>
Gender <html:text property="gender" size="1"/> Birth city <html:text property="birthCity"/> Birth state <html:text property="birthState" size="2"/>
Citizenship <html:text property="countryOfCitizenship" size="3"/> Visa <html:text property="visaType" size="2"/> Ethnicity <html:text property="ethnicity" size="2"/><br/>
Curriculum <input type="text" name="curriculum" size="4"> Term applied for <html:text property="term" size="4"/> Home location <html:text property="homeLocation" size="2"/>
Charge school <html:text property="chargeSchool" size="2"/> Level <html:text property="level" size="2"/><br/>
Admission status <html:text property="admissionStatus" size="2"/> Requested status <html:text property="requestedAdmissionStatus" size="2"/>
Degree expected term <html:text property="degreeExpectedTerm" size="4"/> Requested user id <html:text property="requestedUserID"/><br/>
Received mailing type <html:text property="receivedMailing" size="2"/> within <html:text property="receivedMailingDays" size="3"/> days;
not received mailing type <html:text property="notReceivedMailing" size="2"/> within <html:text property="notReceivedMailingDays" size="3"/> days<br/>
<html:submit value="Search"/>
</html:form>
