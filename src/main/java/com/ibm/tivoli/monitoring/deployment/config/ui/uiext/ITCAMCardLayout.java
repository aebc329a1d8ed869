/*
 * Extends CardLayout so that every card added with a constraint is also recorded in a static
 * table, from which a card can be looked up by its constraint name or tested for. The table is
 * static, so the cards of all instances share one namespace, and a later card under the same name
 * replaces the earlier entry.
 */
package com.ibm.tivoli.monitoring.deployment.config.ui.uiext;

import java.awt.CardLayout;
import java.awt.Component;
import java.util.Hashtable;
import java.util.Set;

import javax.swing.JPanel;

public class ITCAMCardLayout extends CardLayout {


  public static final String COPYRIGHT =
     "Licensed Materials - Property of IBM" +
     "5724-C04" +
     "Copyright IBM Corp. 2005 All Rights Reserved" +
     "US Government Users Restricted Rights - Use, duplication or" +
     "disclosure restricted by GSA ADP Schedule Contract with" +
     "IBM Corp.";

    private static Hashtable cards=new Hashtable();
    private static Hashtable jpanelCards = new Hashtable();

    @Override
    public void addLayoutComponent(Component comp, Object constraints) {
        // The card is recorded before CardLayout registers it; constraints must be non-null, since
        // Hashtable rejects a null key and throws before the layout ever sees the component.
        cards.put(constraints,comp);
        super.addLayoutComponent(comp,constraints);
    }

    public Component getValue(String key) {
        // Returns null for a key that was never added.
        return (Component) cards.get(key);
    }

    public Set getKeys(){
     return cards.keySet();
    }

    public boolean inContainer(String key){
        return cards.containsKey(key);
    }

    public void addJPanelCards(JPanel parent, Component card, String constraints) {
        // jpanelCards is written only here. getValue, getKeys and inContainer read cards
        // instead.
        jpanelCards.put(constraints,card);
        // The card goes to the parent under the constraints name.
        parent.add(constraints,card);
    }
}
