<%@ page contentType="text/html;charset=ISO-8859-1" %>
<%--
  The test score import (DecryptScores.do): the pass phrase of the ETS key; the GRE and TOEFL files
  already downloaded from ETS are decrypted, loaded and, where they match an applicant, migrated.
--%>
<h3>Import test scores</h3>
<form method="post" action="<%= request.getContextPath() %>/ets/DecryptScores.do">
  <p>Pass phrase: <input type="password" name="passphrase"> <input type="submit" value="Decrypt and load"></p>
</form>
