/*
 * Holds the metadata for one configuration property: its name, a type code from the TYPE_
 * constants, a default value, a localized label, description and confirmation label, the
 * restricted values a user may pick from, the platforms it applies to, and flags and strings that
 * steer how it is shown and edited. Callers create it with the no-argument constructor, which
 * fixes the flag defaults, then fill fields one at a time through the setters. copyTo pushes this
 * object's whole state into another Property through those same setters, building new NLSText and
 * Value objects for the nested parts.
 */
package com.ibm.tivoli.monitoring.deployment.config.metadata;

import java.util.ArrayList;
import java.util.List;

public class Property {
  public static final String COPYRIGHT = 
    "Licensed Materials - Property of IBM" +
    "5724-C04" +
    "Copyright IBM Corp. 2005 All Rights Reserved" +
    "US Government Users Restricted Rights - Use, duplication or" +
    "disclosure restricted by GSA ADP Schedule Contract with" +
    "IBM Corp.";

  /**
   * These are the type codes setType accepts, so a new Property keeps code 0, TYPE_STRING, until a
   * valid code is set.
   */
  public static final int TYPE_STRING = 0;
  public static final int TYPE_NUMERIC = 1;
  public static final int TYPE_PASSWORD = 2;
  public static final int TYPE_RESTRICTED = 3;
  public static final int TYPE_TREE = 4;
  public static final int TYPE_LIST = 5;
  public static final int TYPE_CHECKBOX = 6;
  public static final int TYPE_RADIO = 7;
  public static final int TYPE_CHOICE = 8;
  public static final int TYPE_BROWSE = 9;
  public static final int TYPE_SEPARATOR = 10;
  public static final int TYPE_BUTTON = 11;
  public static final int TYPE_TEXT = 12;
  public static final int TYPE_CUSTOMPANEL = 13;

  private String name = "";
  private int type;
  private boolean required;
  private String defaultValue = "";
  private NLSText label;
  private NLSText description;
  private NLSText confirmationLbl;

  /**
   * Holds Value objects added through addRestrictedValue, in insertion order, with duplicates
   * kept.
   */
  private List values;
  /**
   * Holds platform strings without duplicates, because addSupportedPlatform checks contains before
   * adding.
   */
  private List platforms;

  private boolean discovered;
  private boolean editable;
  private boolean selectable;
  private boolean multiple;
  private boolean enable;
  private boolean confirmable;
  private boolean help;
  private boolean visible;
  private String condition = "";
  private String match = "";
  private String browseType = "";
  private String listModel = "";
  private String panelClass = "";
  private int width;
  private String treeModel = "";
  private String treeNode = "";
  private String groupName = "";
  private boolean isUIOnly = false;

  /**
   * Most flags start true, but enable and visible start false, so a caller must turn those on
   * explicitly; both lists start empty rather than null.
   */
  public Property() {
    discovered = true;
    editable = true;
    selectable = true;
    multiple = true;
    required = true;
    enable = false;
    confirmable = true;
    help = true;
    visible = false;
    values = new ArrayList();
    platforms = new ArrayList();
  }

  public String getName() {
    return name;
  }
  public void setName(String s) {
    name = s;
  }
  public int getType() {
    return type;
  }
  public void setType(int t) {
    // Codes 0 to 13 each match one of the two case groups, and both groups store t the same way.
    switch (t) {
    case TYPE_STRING :
    case TYPE_NUMERIC :
    case TYPE_PASSWORD :
    case TYPE_TREE :
    case TYPE_CHECKBOX :
    case TYPE_BROWSE :
    case TYPE_SEPARATOR :
    case TYPE_BUTTON :
    case TYPE_TEXT :
    case TYPE_CUSTOMPANEL :
      type = t;
      break;
    case TYPE_RESTRICTED :
    case TYPE_LIST :
    case TYPE_RADIO :
    case TYPE_CHOICE :
      type = t;
      break;
    }
    // Out-of-range values are ignored.
  }
  public boolean isRequired() {
    return required;
  }
  public void setRequired(boolean tb) {
    required = tb;
  }
  public NLSText getLabel() {
    return label;
  }
  public void setLabel(NLSText lbl) {
    label = lbl;
  }
  public NLSText getDescription() {
    return description;
  }
  public void setDescription(NLSText s) {
    description = s;
  }

  public NLSText getConfirmationLbl() {
    return confirmationLbl;
  }
  public void setConfirmationLbl(NLSText appConfirmationLbl) {
    confirmationLbl = appConfirmationLbl;
  }

  public void addRestrictedValue(Value val) {
    values.add(val);
  }
  /**
   * Returns a new array on each call, sized to the list, so changing the array leaves this
   * property's list untouched, though the Value objects inside are the same instances.
   */
  public Value[] getRestrictedValues() {
    return (Value[])values.toArray(new Value[values.size()]);
  }

  public String getDefaultValue() {
    return defaultValue;
  }
  public void setDefaultValue(String def) {
    defaultValue = def;
  }
  /**
   * List.contains compares with equals, so adding "x" twice keeps one entry; a null platform is
   * likewise stored at most once.
   */
  public void addSupportedPlatform(String p) {
    if (!platforms.contains(p)) {
      platforms.add(p);
    }
  }
  public String[] getSupportedPlatforms() {
    return (String[])platforms.toArray(new String[platforms.size()]);
  }

  public boolean isDiscovered() {
    return discovered;
  }
  public void setDiscovered(boolean dis) {
    discovered = dis;
  }

  public boolean isEditable() {
    return editable;
  }
  public void setEditable(boolean edit) {
    editable = edit;
  }

  public boolean isConfirmable() {
    return confirmable;
  }
  public void setConfirmable(boolean val) {
    confirmable = val;
  }
  public boolean isHelp() {
    return this.help;
  }
  public void setHelp(boolean val) {
    this.help = val;
  }

  public boolean isSelectable() {
    return selectable;
  }

  public void setSelectable(boolean s) {
    selectable = s;
  }
  public boolean isMultiple() {
    return multiple;
  }
  public void setEnable(boolean e) {
    enable = e;
  }
  public boolean isEnable() {
    return enable;
  }

  public void setMultiple(boolean m) {
    multiple = m;
  }
  //Visible
  public boolean isVisible() {
    return visible;
  }
  public void setVisible(boolean val) {
    this.visible = val;
  }

  public String getCondition() {
    return condition;
  }
  public void setCondition(String str) {
    this.condition = str;
  }
  public String getBrowseType() {
    return browseType;
  }
  public void setBrowseType(String browseType) {
    this.browseType = browseType;
  }
  public String getMatch() {
    return match;
  }
  public void setMatch(String match) {
    this.match = match;
  }
  public String getListModel() {
    return listModel;

  }
  public void setListModel(String listModel) {
    this.listModel = listModel;
  }

  public String getPanelClass() {
    return panelClass;
  }
  public void setPanelClass(String panelClass) {
    this.panelClass = panelClass;
  }

  public int getWidth() {
    return width;
  }
  public void setWidth(int width) {
    this.width = width;
  }
  public String getTreeModel() {
    return treeModel;
  }
  public void setTreeModel(String treeModel) {
    this.treeModel = treeModel;
  }
  public String getGroupName() {
      return groupName;
  }
  public void setGroupName(String groupName) {
      this.groupName = groupName;
  }

  public String getTreeNode() {
    return treeNode;
  }
  public void setTreeNode(String treeNode) {
    this.treeNode = treeNode;
  }

  public boolean isUIOnly() {
    return isUIOnly;
  }

  public void setUIOnly(boolean isUIOnly){
    this.isUIOnly = isUIOnly;
  }

  /**
   * Fills the target through its setters, and the strings are rebuilt from char arrays into new
   * String objects. Restricted values and platforms are appended to whatever the target already
   * holds, so the target's lists grow instead of being replaced; for example, a target with 2
   * values receiving 3 ends with 5.
   */
  public void copyTo(Property property) {
    property.setName(String.copyValueOf(name.toCharArray()));
    // Since type is only ever stored by setType or left at 0, it is always a code setType accepts,
    // so the copy gets the same code.
    property.setType(type);
    property.setRequired(required);
    property.setDefaultValue(String.copyValueOf(defaultValue.toCharArray()));
    // A null label is not copied, which leaves the target's own label as it was; otherwise the
    // target gets a new NLSText filled by label.copyTo, so it never shares this label instance.
    NLSText appLabel = new NLSText();
    if (label != null) {
      label.copyTo(appLabel);
      property.setLabel(appLabel);
    }
    NLSText appDescription = new NLSText();
    if (description != null) {
      description.copyTo(appDescription);
      property.setDescription(appDescription);
    }
    // The same null rule as for label and description applies here.
    NLSText appConfirmationLbl = new NLSText();
    if (confirmationLbl != null) {
      confirmationLbl.copyTo(appConfirmationLbl);
      property.setConfirmationLbl(appConfirmationLbl);
    }


    if (values != null) {
      Value temp = null;
      for (int i = 0; i < values.size(); i++) {
        // Each Value is copied into a new instance through Value.copyTo before it is added, so the
        // target never holds this property's Value objects.
        temp = new Value();
        ( (Value) values.get(i)).copyTo(temp);
        property.addRestrictedValue(temp);
      }
    }
    if (platforms != null) {
      for (int i = 0; i < platforms.size(); i++) {
        // Adding through addSupportedPlatform keeps the target's no-duplicate rule, so a platform
        // the target already lists is not added twice.
        property.addSupportedPlatform(String.copyValueOf( ( (String) platforms.get(
            i)).toCharArray()));
      }
    }
    property.setDiscovered(discovered);
    property.setEditable(editable);
    property.setSelectable(selectable);
    property.setMultiple(multiple);
    property.setEnable(enable);
    property.setConfirmable(confirmable);
    property.setHelp(help);
    property.setVisible(visible);
    // These fields start as "" and are read with toCharArray, so copyTo needs them, and name and
    // defaultValue above, to be non-null; a null passed to a setter would make it throw
    // NullPointerException here.
    property.setCondition(String.copyValueOf(condition.toCharArray()));
    property.setMatch(String.copyValueOf(match.toCharArray()));
    property.setBrowseType(String.copyValueOf(browseType.toCharArray()));
    property.setListModel(String.copyValueOf(listModel.toCharArray()));
    property.setPanelClass(String.copyValueOf(panelClass.toCharArray()));
    property.setWidth(width);
    property.setTreeModel(String.copyValueOf(treeModel.toCharArray()));
    property.setGroupName(String.copyValueOf(groupName.toCharArray()));
    property.setTreeNode(String.copyValueOf(treeNode.toCharArray()));
    property.setUIOnly(isUIOnly);
  }
}
