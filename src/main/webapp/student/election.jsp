<%@ page import="edu.renvedex.saa.*,java.util.*" %><%@ include file="student.jspf" %>
<%--
  The student council election (code 4 of SP06, the election Voter's checks name): the offices
  with their candidates (Election, StudentElection, Office, Candidate) and a ballot for an eligible
  student who has not voted yet (Voter); a student votes once, then sees the votes cast.
--%>
<%
  final int ELECTION = 4;
  final String TERM = "SP06";
  Election election = new Election();
  ArrayList offices = election.getStudentElection(ELECTION).getOffices();
  Voter voter = new Voter();
  boolean eligible = voter.isBlnEligible(student.getId());
  String message = null;
  if ("POST".equals(request.getMethod()) && eligible) {
    if (voter.isBlnHasVoted(student.getId())) {
      message = "You have already voted in this election.";
    } else {
      int cast = 0;
      for (int i = 0; i < offices.size(); i++) {
        Office office = (Office) offices.get(i);
        String candidate = request.getParameter("office" + office.getOfficeCode());
        String writeIn = request.getParameter("writein" + office.getOfficeCode());
        Voter vote = new Voter();
        vote.setStudentIdnum(student.getId());
        vote.setElectCode(ELECTION);
        vote.setOfficeCode(office.getOfficeCode());
        vote.setTerm(TERM);
        if (candidate != null && candidate.length() > 0) {
          vote.setCandidnum(Integer.parseInt(candidate));
          vote.setWriteIn("");
        } else if (writeIn != null && writeIn.trim().length() > 0) {
          vote.setCandidnum(-99999);
          vote.setWriteIn(writeIn.trim());
        } else {
          continue;
        }
        vote.saveVote();
        cast++;
      }
      message = cast > 0 ? "Your vote was cast." : "Your ballot was empty: no vote was cast.";
    }
  }
%>
<h2>Student council election</h2>
<% if (message != null) { %><p class="message"><%= message %></p><% } %>
<% if (!eligible) { %><p>You are not eligible to vote in this election.</p><% return; } %>
<% if (voter.isBlnHasVoted(student.getId())) { %>
<p>You voted for:</p>
<table border="1"><tr><th>Office</th><th>Candidate</th></tr>
<% for (int i = 0; i < offices.size(); i++) { Office office = (Office) offices.get(i);
     Voter result = election.getVoter(TERM, student.getId(), ELECTION, office.getOfficeCode());
     if (result.getVotedForCandidate() == null) continue; %>
<tr class="vote"><td><%= office.getOfficeName() %></td><td><%= result.getVotedForCandidate() %></td></tr>
<% }
   ArrayList writeIns = new Voter().getWriteIns(TERM, student.getId(), ELECTION);
   for (int i = 0; i < writeIns.size(); i++) { Voter w = (Voter) writeIns.get(i); %>
<tr class="vote"><td><%= w.getWriteInOffce() %></td><td><%= w.getWriteIn() %> (written in)</td></tr>
<% } %>
</table>
<% } else { %>
<form method="post" action="Election.do">
<% for (int i = 0; i < offices.size(); i++) { Office office = (Office) offices.get(i); %>
<h3><%= office.getOfficeName() %></h3><p><%= office.getOfficeDescription() %></p>
<% ArrayList candidates = election.getCandidate(ELECTION, office.getOfficeCode(), TERM).getCandidates(ELECTION, office.getOfficeCode(), TERM);
   for (int j = 0; j < candidates.size(); j++) { Candidate c = (Candidate) candidates.get(j); %>
<input type="radio" name="office<%= office.getOfficeCode() %>" value="<%= c.getCandidnum() %>"> <%= c.getCandidate() %><br>
<% } %>
Write in: <input type="text" name="writein<%= office.getOfficeCode() %>">
<% } %>
<p><input type="submit" value="Vote"></p>
</form>
<% } %>
