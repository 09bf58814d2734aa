/*
 * Builds the FenbeRex window and drives it on the Swing event thread. The test polls until the
 * component tree holds both tables, then presses Start and Create Flight. It checks that the
 * passenger table fills to MAX_SEATING rows and that the bag table follows the selected passenger.
 * Buttons are found by their label and tables by their position in the collected list.
 */
package com.bea.wlevs.demo.airline.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bea.wlevs.demo.airline.client.model.Flight;
import com.bea.wlevs.demo.airline.client.model.People;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Opens the window (run under a display, such as Xvfb) and presses the buttons as a user would.
 */
public class FenbeRexTest {

    @Test(timeout = 30000)
    public void createFlightFillsThePassengerAndBagTables() throws Exception {
        final FenbeRex window = new FenbeRex();
        final List<Component> found = new ArrayList<Component>();
        // Polls every 50 ms, on the event thread, until collect finds exactly two tables in the
        // window.
        while (found.isEmpty()) {
            Thread.sleep(50);
            SwingUtilities.invokeAndWait(() -> collect(window, found));
        }
        SwingUtilities.invokeAndWait(() -> {
            try {
                press(found, "Start");
            } catch (RuntimeException noJmsServer) {
                // Start enables Create Flight before the publisher connects; the table needs no JMS.
            }
            press(found, "Create Flight");
            // collect puts the tables last in tree order, the passenger table first and the bag
            // table after it.
            JTable passengers = (JTable) found.get(found.size() - 2);
            JTable bags = (JTable) found.get(found.size() - 1);
            assertEquals(Flight.MAX_SEATING, passengers.getRowCount());
            List<People> people = ((FenbeRex.PassengerTableModel) passengers.getModel()).getPassengers();
            int row = 0;
            // Finds the first passenger with bags; selecting that row must make the bag table show
            // that many rows.
            while (people.get(row).getBaggage().isEmpty()) {
                row++;
            }
            passengers.setRowSelectionInterval(row, row);
            assertEquals(people.get(row).getBaggage().size(), bags.getRowCount());
            assertTrue(bags.getRowCount() > 0);
            press(found, "Stop");
        });
        window.dispose();
    }

    private static void press(List<Component> found, String label) {
        for (Component c : found) {
            // Presses every button with exactly this label. doClick runs the listeners on the
            // calling thread, which here is the event thread.
            if (c instanceof AbstractButton && label.equals(((AbstractButton) c).getText())) {
                ((AbstractButton) c).doClick();
            }
        }
    }

    /** Buttons in window order, then the passenger table and the bag table last. */
    private static void collect(Container parent, List<Component> found) {
        List<Component> tables = new ArrayList<Component>();
        walk(parent, found, tables);
        // Any table count other than two means the tree is not complete yet. found is cleared so
        // that the polling loop tries again.
        if (tables.size() == 2) {
            found.addAll(tables);
        } else {
            found.clear();
        }
    }

    private static void walk(Container parent, List<Component> buttons, List<Component> tables) {
        for (Component c : parent.getComponents()) {
            if (c instanceof JTable) {
                tables.add(c);
            } else if (c instanceof AbstractButton) {
                buttons.add(c);
            }
            // Recurses into every Container, including buttons and tables, because JTable and
            // AbstractButton are Containers too.
            if (c instanceof Container) {
                walk((Container) c, buttons, tables);
            }
        }
    }
}
