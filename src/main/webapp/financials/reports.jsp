<%-- the financial reports and the fee-payment uploads --%>
<ul>
  <li><a href="<%= request.getContextPath() %>/admissions/FeeUploader.do">Fee-payment uploads</a></li>
  <li><a href="<%= request.getContextPath() %>/financials/FeeBook.do">Fee book</a></li>
  <li><a href="<%= request.getContextPath() %>/financials/Cashier.do">Cashier report</a></li>
  <li><a href="<%= request.getContextPath() %>/financials/Summary.do">Fee summary</a></li>
  <li><a href="<%= request.getContextPath() %>/financials/Peoplesoft.do">PeopleSoft report</a></li>
  <li><a href="<%= request.getContextPath() %>/financials/ChangeLog.do">Fee book change log</a></li>
  <li><a href="<%= request.getContextPath() %>/financials/FeeTypeMap.do">Fee-type map</a></li>
  <li><a href="<%= request.getContextPath() %>/financials/NonRegPayments.do">Non-registration payments</a></li>
</ul>
