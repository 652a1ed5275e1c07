/*
 * Groups a form's Field objects with its name, form and table class names and action, plus flags
 * for showing insert, update and delete controls. All three flags start false.
 */
package edu.renvedex.saa.portal.formutils;

import java.util.ArrayList;

public class FormDefinition {
  /**
   * Not initialised here; addField creates the list if setFields has not supplied one.
   */
  ArrayList fields;
  String formName;
  String formClass;
  String tableClass;
  String formAction;
  boolean showInsert = false;
  boolean showUpdate = false;
  boolean showDelete = false;

  public String getFormAction() {
    return formAction;
  }

  public void setFormAction(String formAction) {
    this.formAction = formAction;
  }

  public String getTableClass() {
    return tableClass;
  }

  public void setTableClass(String tableClass) {
    this.tableClass = tableClass;
  }

  public String getFormName() {
    return formName;
  }

  public void setFormName(String formName) {
    this.formName = formName;
  }

  public String getFormClass() {
    return formClass;
  }

  public void setFormClass(String formClass) {
    this.formClass = formClass;
  }

  public boolean isShowInsert() {
    return showInsert;
  }

  public void setShowInsert(boolean showInsert) {
    this.showInsert = showInsert;
  }

  public boolean isShowUpdate() {
    return showUpdate;
  }

  public void setShowUpdate(boolean showUpdate) {
    this.showUpdate = showUpdate;
  }

  public boolean isShowDelete() {
    return showDelete;
  }

  public void setShowDelete(boolean showDelete) {
    this.showDelete = showDelete;
  }

  /**
   * Creates the list on first use, so getFields returns null until addField or setFields has run.
   * Fields keep the order in which they were added.
   */
  public void addField(Field f) {
    if (fields == null) {
      fields = new ArrayList();
    }
    fields.add(f);
  }

  public ArrayList getFields() {
    return fields;
  }

  /**
   * The given list is stored as is, so later addField calls append to the caller's list.
   */
  public void setFields(ArrayList fields) {
    this.fields = fields;
  }
}
