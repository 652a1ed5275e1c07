/*
 * Describes one form input: a type code, length bounds, current contents, a mask, a display label,
 * the property it maps to on a target object, class names for the label and input cells, and an
 * option list. Values enter only through the constructor and the setters, and nothing here checks
 * them against each other. FormDefinition gathers these objects through addField.
 */
package edu.renvedex.saa.portal.formutils;

import java.util.ArrayList;

public class Field {
  public final static int STRING = 1;
  public final static int CHECKBOX = 2;
  public final static int TEXTAREA = 3;
  public final static int OPTIONLIST = 4;

  /**
   * The constructor has no type parameter, so each field is STRING (1) until setType is called
   * with one of the codes 1 to 4.
   */
  private int type = STRING;
  /**
   * The only constructor assigns minLength and maxLength, so these initial values are always
   * replaced.
   */
  private int minLength = 0;
  private int maxLength = 100000;
  private String contents;
  private String mask;
  private String friendlyName;
  private String propertyName;
  private Object object;
  private String friendlyNameCellClass;
  private String formCellClass;
  /**
   * A raw list, so nothing here checks the type of its elements.
   */
  private ArrayList options;

  /**
   * maxLength comes before minLength in the argument order. Nothing checks that minLength is no
   * greater than maxLength, or that either is non-negative.
   */
  public Field(Object object,
    String friendlyName,
    String propertyName,
    String contents,
    String mask,
    String friendlyNameCellClass,
    String formCellClass,
    ArrayList options,
    int maxLength,
    int minLength) {
    this.object = object;
    this.propertyName = propertyName;
    this.friendlyName = friendlyName;
    this.contents = contents;
    this.mask = mask;
    this.friendlyNameCellClass = friendlyNameCellClass;
    this.formCellClass = formCellClass;
    this.options = options;
    this.maxLength = maxLength;
    this.minLength = minLength;
  }

  public ArrayList getOptions() {
    return options;
  }

  public void setOptions(ArrayList options) {
    this.options = options;
  }

  public String getFriendlyNameCellClass() {
    return friendlyNameCellClass;
  }

  public void setFriendlyNameCellClass(String friendlyNameCellClass) {
    this.friendlyNameCellClass = friendlyNameCellClass;
  }

  public String getFormCellClass() {
    return formCellClass;
  }

  public void setFormCellClass(String formCellClass) {
    this.formCellClass = formCellClass;
  }

  public String getPropertyName() {
    return propertyName;
  }

  public void setPropertyName(String propertyName) {
    this.propertyName = propertyName;
  }

  public Object getObject() {
    return object;
  }

  public void setObject(Object object) {
    this.object = object;
  }

  public String getFriendlyName() {
    return friendlyName;
  }

  public void setFriendlyName(String friendlyName) {
    this.friendlyName = friendlyName;
  }

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  public int getMinLength() {
    return minLength;
  }

  public void setMinLength(int minLength) {
    this.minLength = minLength;
  }

  public int getMaxLength() {
    return maxLength;
  }

  public void setMaxLength(int maxLength) {
    this.maxLength = maxLength;
  }

  public String getContents() {
    return contents;
  }

  public void setContents(String contents) {
    this.contents = contents;
  }

  public String getMask() {
    return mask;
  }

  public void setMask(String mask) {
    this.mask = mask;
  }
}
