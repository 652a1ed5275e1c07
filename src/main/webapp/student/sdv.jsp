<%--
  The student data view's links (DashboardTerm: sdv.jsp?action=MoveToTab&tab=Fees, ...) move to the
  navigation item of that name, as a tab click does (Navigate.do?tab=...).
--%><jsp:forward page="/Navigate.do"/>
