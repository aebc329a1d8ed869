/*
 * Shows a configuration property as a labelled, single-selection list. Its rows are either
 * ListItem wrappers around the property's restricted values, or the entries of a list model
 * created by class name when the property is discovered. The checkbox on each row mirrors that
 * item's own selected flag, which marks the default or chosen value, while the list highlight
 * marks the current selection. Values come in through setInputValue, setSelectedValue and
 * loadDefaultValues, which match rows by their name attribute, and go out through
 * getSelectedValue, which returns that name. Selection events are relayed to modification
 * listeners through one shared notifier.
 */
package com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component;

import candle.kjr.swing.MultiLineToolTipJLabel;

import com.ibm.tivoli.monitoring.deployment.config.metadata.Property;
import com.ibm.tivoli.monitoring.deployment.config.metadata.Value;
import com.ibm.tivoli.monitoring.deployment.config.trace.Function;
import com.ibm.tivoli.monitoring.deployment.config.trace.Unit;
import com.ibm.tivoli.monitoring.deployment.config.trace.UnitFactory;
import com.ibm.tivoli.monitoring.deployment.config.ui.AgentConfigPanelProvider;
import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.ClassLoaderHelper;
import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.DataPool;
import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.GridBagUtil;
import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.IItem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Objects;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ListPropertyPanel extends AbstractPropertyPanel implements ListSelectionListener {
    public static final String COPYRIGHT = "Licensed Materials - Property of IBM" //$NON-NLS-1$
            + "5724-C04" //$NON-NLS-1$
            + "Copyright IBM Corp. 2005 All Rights Reserved" //$NON-NLS-1$
            + "US Government Users Restricted Rights - Use, duplication or" //$NON-NLS-1$
            + "disclosure restricted by GSA ADP Schedule Contract with" //$NON-NLS-1$
            + "IBM Corp."; //$NON-NLS-1$

    /**
     * Passed to GridBagUtil.constrainNW in build as the horizontal weight and the cell height of
     * the whole panel.
     */
    private static final int FIELD_WEIGHT_OF_X = 100, FIELD_HEIGHT_OF_Y = 1;
    private JList _list;
    private MultiLineToolTipJLabel _label;
    private JPanel _panel;
    /**
     * Read once by this initializer and again in init, which compares each restricted value's name
     * against it to preset that row's checkbox.
     */
    private String defaultValue = getDefaultValue();
    /**
     * Starts as an empty model; init either fills it with ListItems or replaces it with a
     * discovered model. It stays empty if the discovered model fails to load or is not a
     * DefaultListModel.
     */
    private DefaultListModel model = new DefaultListModel();
    /**
     * Set to true by valueChanged once the selection differs from defaultValue. Nothing here sets
     * it back, so from then on loadDefaultValues no longer moves the list selection.
     */
    private boolean valueChanged = false;

    static Unit unit = UnitFactory.getUnit("ListPropertyPanel", //$NON-NLS-1$
            "candle.kjr.deployment.metadata", //$NON-NLS-1$
            "Revision 1.7"); //$NON-NLS-1$

    /**
     * Row wrapper for one restricted Value; its selected flag drives the checkbox drawn by
     * CheckBoxListCellRenderer and is independent of the JList selection.
     */
    public class ListItem implements IItem
    {
        Value value;
        boolean selected;

        ListItem(Value _value, boolean _selected) 
        {
            value = _value;
            selected = _selected;
        }

        public String toString() 
        {
            // Display text is the provider's schema text for the value's label, not the value
            // name.
            return _provider.getSchemaText(value.getLabel());
        }

        //we only have the label and the name to operate, only handle these two cases.
        public Object getAttribute(String name)
        {
            if ("label".equals(name)) //$NON-NLS-1$
                return value.getLabel();
            else if("name".equals(name)) //$NON-NLS-1$
                return value.getName();
            return null;
        }

        public Enumeration getAttributeNames()
        {
            Vector names = new Vector();
            names.add("name"); //$NON-NLS-1$
            names.add("label"); //$NON-NLS-1$

            return names.elements();
        }

        public String getTooltip()
        {
            String tip = toString();
            // Falls back to the label's default text when the provider returns no schema text.
            if( tip == null ) return value.getLabel().getDefaultText();

            return tip;
        }

        public boolean isSelected() 
        { 
            return selected; 
        }
        
        /**
         * Identity is the value name alone: two items are equal when both names are null or the
         * names are equal, whatever their labels or selected flags.
         */
        public boolean equals(Object obj)
        {
            if( ! (obj instanceof ListItem))
                return false;
            ListItem li = (ListItem)obj;

            if( value.getName() == null
                    && li.getAttribute("name") == null) //$NON-NLS-1$
                return true;

            if( value.getName() != null
                    && value.getName().equals(li.getAttribute("name"))) //$NON-NLS-1$
                return true;

            return false;
        }

        public void setSelected(boolean _selected) 
        { 
            selected = _selected; 
        }

        public boolean nameEquals(String sName)
        {
            // Null-safe comparison, so a null name matches a null default value.
            return Objects.equals(value.getName(), sName);
        }

    }

    /**
     * Replaces all rows, and a null array leaves the list empty. The cast holds because init
     * always builds the JList on a DefaultListModel.
     */
    public void setValues(IItem[] items)
    {
        DefaultListModel model = (DefaultListModel)_list.getModel();

        model.clear();
        if (items == null) return;

        for (int i = 0; i < items.length; i++){
            model.addElement(items[i]);
        }
    }

    /**
     * Scans every row and, for each IItem whose name attribute equals value (null matching null),
     * ticks its checkbox and selects and scrolls to it. Other rows keep their flags, and under
     * single selection the last match stays highlighted. For example, with rows named a, b, c and
     * value "b", row b is ticked and highlighted.
     */
    public void setSelectedValue(String value)
    {
        DefaultListModel model = (DefaultListModel)_list.getModel();

        for (int i = 0; i < model.getSize(); i++) {
            Object obj = model.getElementAt(i);
            if (obj instanceof IItem) {
                IItem item = (IItem)obj;
                if (Objects.equals(item.getAttribute("name"), value)) { //$NON-NLS-1$
                    item.setSelected(true);
                    _list.setSelectedValue(item, true);
                }
            }
        }
    }

    /**
     * Returns the name of the highlighted IItem. A row that is not an IItem is cast to String as
     * it is, and with nothing selected the result is null.
     */
    public String getSelectedValue()
    {
        Object obj = _list.getSelectedValue();
        if (obj instanceof IItem) {
            return (String) ((IItem)obj).getAttribute("name"); //$NON-NLS-1$
        }
        return (String)obj;
    }

    public String getInputValue() {
        return getSelectedValue();
    }

    /**
     * Marks the panel as no longer following the default panel, then resolves the value through
     * DataPool before selecting it.
     */
    public void setInputValue(String value) {
        setFollowDefaultPanel(false);
        value = DataPool.resolveString(value);
        _list.setSelectedValue(value, true);
        // Rows that are IItems match by name, which the call above can't do.
        setSelectedValue(value);
    }

    public void validateInput() throws ValidationException {
    }

    /**
     * Adds the whole panel, label and list together, as one cell of the caller's GridBagLayout at
     * the row given by location. The parent is kept so removeFromPanel can take the panel out
     * again.
     */
    public void build(JPanel panel, PanelLocation location) {
        _parent = panel;
        GridBagUtil gbu = new GridBagUtil();
        GridBagLayout gbl = (GridBagLayout) panel.getLayout();

        int startRow = location.getRow();

        GridBagConstraints field_c = gbu.constrainNW(0, startRow,
                FIELD_WEIGHT_OF_X, 0, GridBagConstraints.HORIZONTAL,
                GridBagConstraints.REMAINDER, FIELD_HEIGHT_OF_Y);

        gbl.setConstraints(_panel, field_c);
        panel.add(_panel, field_c);
    }

    
    public void loadDefaultValues()
    {
        super.loadDefaultValues();

        ListModel ls = _list.getModel();
        int size = ls.getSize();
        String dv = getDefaultValue();
        // Resets every ListItem checkbox so only rows whose name equals the default are ticked;
        // this step runs even after the user has changed the selection.
        for(int i = 0; i < size; ++i)
        {
            Object obj = ls.getElementAt(i);
            if(obj instanceof ListItem)
            {
                ListItem li = (ListItem)obj;
                li.setSelected(li.nameEquals(dv));
            }
        }

        // Keep the user's selection once it has been changed.
        if (dv != null && valueChanged == false) {
            setSelectedValue(dv);
        }
    }

    public void addSelectionListener(ListSelectionListener listener) {
        _list.addListSelectionListener(listener);
    }

    public void removeSelectionListener(ListSelectionListener listener) {
        _list.removeListSelectionListener(listener);
    }

    public void addKeyListener(KeyListener listener)
    {
        _list.addKeyListener(listener);
    }

    public void addMouseListener(MouseListener listener)
    {
        _list.addMouseListener(listener);
    }

    /**
     * Draws IItem rows as checkboxes, taking the tick from the item's own selected flag and the
     * colours from the list selection, using the look and feel's List colours. Any other value is
     * drawn by a plain DefaultListCellRenderer.
     */
    class CheckBoxListCellRenderer extends JCheckBox implements ListCellRenderer
    {
        private static final long serialVersionUID = 6498334012012131058L;
        protected final Color SelectedBackgroundColor = UIManager.getColor("List.selectionBackground"); //$NON-NLS-1$
        protected final Color SelectedForegroundColor = UIManager.getColor("List.selectionForeground"); //$NON-NLS-1$
        protected final Color BackgroundColor = UIManager.getColor("List.background"); //$NON-NLS-1$
        protected final Color ForegroundColor = UIManager.getColor("List.foreground"); //$NON-NLS-1$
        private boolean selected = false;
        private ListCellRenderer defaultRender = new DefaultListCellRenderer();

        public Component getListCellRendererComponent(JList list,
                Object value,
                int index,
                boolean _selected,
                boolean cellHasFocus)
        {
            if (value instanceof IItem) {
                IItem listItem = (IItem)value;
                setSelected(listItem.isSelected());
                setText(listItem.toString());
                setToolTipText(listItem.getTooltip());
                
                selected = _selected;
                if (selected){
                    setBackground(SelectedBackgroundColor);
                    setForeground(SelectedForegroundColor);
                }
                else{
                    setBackground(BackgroundColor);
                    setForeground(ForegroundColor);
                }

                // The same component instance is returned for every IItem row, so each call must
                // reset the tick, text, tooltip and colours.
                return this;
            }
            return defaultRender.getListCellRendererComponent(list,
                    value,
                    index,
                    _selected,
                    cellHasFocus);
        }        
    };

    public ListPropertyPanel(AgentConfigPanelProvider provider, Property _property) {
        super(provider, _property);
        init();
    }

    public void setEditable(boolean editable) {
        // Do nothing.
        return;
    }

    public void setEnabled(boolean enabled) {
        _list.setEnabled(enabled);
        _label.setEnabled(enabled);
    }

    /**
     * Hides the outer panel as well as the list and label, so the whole cell disappears from the
     * grid.
     */
    public void setVisible(boolean visible) {
        _panel.setVisible(visible);
        _list.setVisible(visible);
        _label.setVisible(visible);
    }

    public void requestFocus() {
        _list.requestFocus();
    }
    
    
    /**
     * Returns the text shown for the highlighted row, which for an IItem is its schema text,
     * whereas getSelectedValue returns its name.
     */
    public String getValueDisplay(){        
        Object selected = _list.getSelectedValue();
        
        if(selected instanceof IItem){
            IItem item = (IItem) selected;
            return item.toString();
        }else{
            return (String) selected;
        }             
    }
    
    /**
     * The shared notifier is registered on the list once, however many listeners are added, and
     * relays selection events to the modification listeners.
     */
    public void addModificationListener(ModificationListener listener){
        super.addModificationListener(listener);
        removeSelectionListener(_modificationNotifier);
        addSelectionListener(_modificationNotifier);
    }
    
    /**
     * Detaches the notifier only once the last modification listener is gone.
     */
    public void removeModificationListener(ModificationListener listener){
        super.removeModificationListener(listener);
        if (_modificationListeners.isEmpty())
            removeSelectionListener(_modificationNotifier);
    }
    
    /**
     * Shared relay that turns every list selection event into a notification of the modification
     * listeners.
     */
    private ListSelectionListener _modificationNotifier = new ListSelectionListener() {

        public void valueChanged(ListSelectionEvent e) {
            notifyModificationListeners();         
        }
        
    };
    

    /**
     * Puts the label row, with an optional help control, at the top of a BorderLayout panel and
     * the scrolled list below it. It fills the model first, then sets up the list for single
     * selection with checkbox rendering.
     */
    protected void init() {

        Function func = unit.entry(512, "init()"); //$NON-NLS-1$ 
        _label = new MultiLineToolTipJLabel(_provider.getSchemaText(property.getLabel()));
        setToolTipText(_label);
        setLabelStyle(_label);
        _panel = new JPanel(new BorderLayout());
        JPanel labelPanel = new JPanel();
        FlowLayout flowLayout = new FlowLayout(FlowLayout.LEFT);
        flowLayout.setHgap(5);
        flowLayout.setVgap(0);
        labelPanel.setLayout(flowLayout);
        labelPanel.add(_label);
        if (property.isHelp()){            
            labelPanel.add(createHelp());
        }
               
        _panel.add(labelPanel, BorderLayout.NORTH);

        defaultValue = getDefaultValue(); 
        // A discovered property gets its rows from a list model class named by the property and
        // created by reflection. A failure is only traced, leaving the empty model.
        if (property.isDiscovered()) {
            try {
                Object obj = ClassLoaderHelper.newInstance(property.getListModel());
                if (obj instanceof DefaultListModel) {
                    model = (DefaultListModel)obj;
                }
            } catch (Exception e) {
                func.print("Load ListModel error! " + property.getName()); //$NON-NLS-1$
                func.print(e, true);
            }
        }
        else
        {
            // Each restricted value becomes a ListItem, ticked when its name matches the default.
            Value[] values = property.getRestrictedValues();
            for(int i = 0; i < values.length; i++)
            {
                model.addElement(new ListItem(values[i], Objects.equals(values[i].getName(), defaultValue)));
            }
        }
        _list = new JList(model);
        _list.setCellRenderer(new CheckBoxListCellRenderer());
        _list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The panel listens to its own list to notice when the user moves away from the default.
        _list.addListSelectionListener(this);
          
        JScrollPane sp = new JScrollPane(_list);
        sp.setOpaque(false);
        sp.setBackground(Color.WHITE);
        _list.scrollRectToVisible(new Rectangle(0, 0, _list.getWidth(), _list.getHeight()));
        
        setToolTipText(sp);
        addFocusListenerTo(sp);
        _panel.add(sp, BorderLayout.SOUTH);

        setStatus();
    }
    

    public Component[] getJavaNativeComponents() {
        return new Component[]{_label, _panel, _list };
    }

    public void removeFromPanel() {
        _parent.remove(_panel);
    }

    /**
     * Flags a user change only for events from the list whose selected name is non-null and
     * differs from defaultValue. Reselecting the default does not clear the flag.
     */
    public void valueChanged(ListSelectionEvent event) {
        if (event.getSource() == _list){
            String value = getInputValue();
            if (value != null && value.equals(defaultValue) == false){
                valueChanged = true;
            }
        }

    }

}
