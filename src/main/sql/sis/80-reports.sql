-- Report console and course roster: what saa.report reads beyond the reports.*
-- tables of 00-core.sql (abstract_report, criteria_pages_shown, required_param, saved_report,
-- report_property, folder). The columns of a report's view come from the DB2 catalogue
-- SYSIBM.SYSCOLUMNS, which the database stand-in makes (stubs.db.Databases).

-- the current, next and previous terms (ReportTerms): the report criteria CURRENTTERM, NEXTTERM
-- and PREVIOUSTERM stand for these
CREATE TABLE ucsfreg.currentterm (currentterm VARCHAR(4), nextterm VARCHAR(4), previousterm VARCHAR(4));
INSERT INTO ucsfreg.currentterm VALUES ('FA26', 'WI27', 'SU26');

-- the names the console shows for a view's columns (ColumnNameMapper): by schema, view and column,
-- or, with schema and view left blank, for a column of that name in any view
CREATE TABLE reports.column_name_mapping (
  db_schema_name VARCHAR(60) NOT NULL, db_table_name VARCHAR(60) NOT NULL, db_column_name VARCHAR(60) NOT NULL,
  display_name VARCHAR(60) NOT NULL
);

-- the course roster report: the students booked in a term's courses (as the roster cascade lists
-- them from the study list), by subject, course and instructor
CREATE VIEW reports.vcourseroster AS
  SELECT a.idnum, b.lastname, b.firstname, a.term, a.curric, a.sname AS subject, a.course, a.name AS title,
         a.iname AS instructor, a.grade
  FROM studylst.sl_7799 a INNER JOIN reginfo.tstudent b ON a.idnum = b.idnum
  WHERE a.booked = 'A';

INSERT INTO reports.abstract_report (report_id, report_name, report_description, view_used, view_schema, query_builder_class)
  VALUES (1, 'Course roster', 'The students booked in a course of a term', 'VCOURSEROSTER', 'REPORTS',
          'edu.renvedex.saa.report.GenericQueryBuilder');
-- its criteria pages (names of ReportConstant, '~' between them); 1: the students are narrowed
-- by the idnum query of the curriculum criteria
INSERT INTO reports.criteria_pages_shown (report_id, property_delimiter, criteria_shown, uses_idnum)
  VALUES (1, '~', 'courserosters~curriculumAndSchool', 1);
-- the roster cascade's choices filter the view; a term must be chosen, one value each
INSERT INTO reports.required_param (report_id, col_name, criteria_name, is_single_value, required, use_in_idnum_query_part, use_as_view_filter) VALUES
  (1, 'TERM', 'Term', 1, 1, 0, 1),
  (1, 'SUBJECT', 'Subject', 1, 0, 0, 1),
  (1, 'COURSE', 'Course', 1, 0, 0, 1),
  (1, 'INSTRUCTOR', 'Instructor', 1, 0, 0, 1);
INSERT INTO reports.column_name_mapping (db_schema_name, db_table_name, db_column_name, display_name) VALUES
  ('REPORTS', 'VCOURSEROSTER', 'LASTNAME', 'Last Name'),
  ('REPORTS', 'VCOURSEROSTER', 'FIRSTNAME', 'First Name'),
  ('REPORTS', 'VCOURSEROSTER', 'TITLE', 'Course Title'),
  ('', '', 'IDNUM', 'Student Id');
