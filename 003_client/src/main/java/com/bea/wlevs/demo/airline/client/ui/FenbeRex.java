/*
 * Builds and runs a Swing window that drives an airport simulation. The constructor creates the
 * Airport and queues building the window on the event-dispatch thread. Every button click then
 * arrives in actionPerformed, which branches on the action command. Buttons are enabled and
 * disabled so the user goes through the steps in order: start, create a flight, optionally edit
 * it, activate it, then stop or exit. The passengers of a created flight are shown in the left
 * table, and selecting one loads that passenger's bags into the right table. Both table models
 * wrap the model objects' own lists, so checkbox edits change the People and Bag objects before
 * the flight is scheduled.
 */
package com.bea.wlevs.demo.airline.client.ui;

import com.bea.wlevs.demo.airline.client.model.Bag;
import com.bea.wlevs.demo.airline.client.model.Flight;
import com.bea.wlevs.demo.airline.client.model.People;
import com.bea.wlevs.demo.airline.client.simulation.Airport;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/**
 * Swing front end for the airline demo.
 * The "start/stop/exit" panel starts and stops the airport simulation with a given
 * number of concurrent flights. The "create/activate" panel creates a single flight,
 * lets its passengers and bags be adjusted, and then schedules it.
 */
public class FenbeRex extends JFrame implements ActionListener {
    private static String WINDOW_TITLE = "Weblogic Event Server - Airline Demo";
    private static final long serialVersionUID = 1L;
    
    /**
     * Number of flights to run at once. It accepts integers only and is read once, when Start is
     * clicked.
     */
    private JFormattedTextField concurrentFlightsField_;
    /**
     * Read only when the flight is activated. Create Flight resets it to unchecked, and it is
     * enabled only between creating and activating a flight.
     */
    private JCheckBox delayTakeoff_;

    private JTable bagList_;
    private JScrollPane bags_;

    private JTable passengerList_;
    private JScrollPane passengers_;

    private JButton startButton_;
    /**
     * Each of these strings is both a button's label and the action command that actionPerformed
     * compares against.
     */
    private static String START_ACTION = "Start";
    private JButton quitButton_;
    private static String QUIT_ACTION  = "Exit";
    private JButton createFlightButton_;
    private static String CREATE_FLIGHT_ACTION = "Create Flight";
    private JButton scheduleFlightButton_;
    private static String SCHEDULE_FLIGHT_ACTION = "Activate Flight";
    private JButton stopButton_;
    private static String STOP_ACTION = "Stop";



    private JPanel bottomPanel_;
    private Airport airport_;
    /**
     * The flight from the latest Create Flight click. Activate Flight is only enabled after a
     * create, so this is set by the time it is scheduled.
     */
    private Flight currentFlight_;
    private JPanel startStopPanel_;
    private JPanel scenarioPanel_;    
    
    public static void main(String[] args) {
        new FenbeRex();

    }
    
    /**
     * The airport is created on the calling thread before any GUI exists, so the window listener
     * and buttons added later always see it. main returns at once, and the event-dispatch thread
     * keeps the program running.
     */
    public FenbeRex() {
        airport_ = new Airport();
        // Schedule a job for the event-dispatching thread:
        // creating and showing this application's GUI.
        javax.swing.SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                createAndShowGUI();
            }
        });

    }
    
    private void createAndShowGUI() { 
        
        setTitle(WINDOW_TITLE);
        // Closing the window goes through the same shutdown-and-exit path as the Exit button.
        this.addWindowListener(new WindowAdapter(){
            public void windowClosing(WindowEvent event) {
                handleQuitAction();
            }
        });
        // The default close action is disabled so that closing the window does only what the
        // listener above does, which is to shut down the airport and exit.
        this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        delayTakeoff_ = new JCheckBox("Delay Takeoff");
        // Disabled until a flight has been created.
        delayTakeoff_.setEnabled(false);
        
        startButton_ = new JButton(START_ACTION);
        // Start is the only enabled action at launch, apart from Exit.
        startButton_.setEnabled(true);
        startButton_.setActionCommand(START_ACTION);
        startButton_.addActionListener(this);
        stopButton_ = new JButton(STOP_ACTION);
        stopButton_.setEnabled(false);
        stopButton_.setActionCommand(STOP_ACTION);
        stopButton_.addActionListener(this);
        
        quitButton_ = new JButton(QUIT_ACTION);
        quitButton_.setEnabled(true);
        // No action command is set here, so Swing uses the button text "Exit" as the command, and
        // that matches QUIT_ACTION in actionPerformed.
        quitButton_.addActionListener(this);
        
        NumberFormat numberFormat = NumberFormat.getIntegerInstance();
        numberFormat.setParseIntegerOnly(true);
        numberFormat.setMaximumIntegerDigits(4); // allow up to 4 digits.
        numberFormat.setMinimumIntegerDigits(1);
        // The field gets an integer-only formatter, so text that doesn't parse as an integer can't
        // be committed.
        concurrentFlightsField_ = new JFormattedTextField(numberFormat);
        concurrentFlightsField_.setColumns(4);
        concurrentFlightsField_.setValue(1);
        
        createFlightButton_ = new JButton(CREATE_FLIGHT_ACTION);
        createFlightButton_.setEnabled(false);
        createFlightButton_.setActionCommand(CREATE_FLIGHT_ACTION);
        createFlightButton_.addActionListener(this);
        
        scheduleFlightButton_ = new JButton(SCHEDULE_FLIGHT_ACTION);
        scheduleFlightButton_.setEnabled(false);
        scheduleFlightButton_.setActionCommand(SCHEDULE_FLIGHT_ACTION);
        scheduleFlightButton_.addActionListener(this);
        
        
        passengerList_ = new JTable();
        passengerList_.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The table starts with an empty model so that clearPassengerList can always cast the
        // model to PassengerTableModel.
        passengerList_.setModel(new PassengerTableModel());
        passengerList_.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override public void valueChanged(ListSelectionEvent e) {
                // Selection changes fire repeatedly while a click or drag is in progress. Only the
                // final event is handled, so the bag table is rebuilt once.
                if(!e.getValueIsAdjusting()) {
                    handlePassengerSelected();
                }
            }
        }); 
        
        bagList_ = new JTable();
        bagList_.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The table starts with an empty BagsTableModel so that clearBagList's cast holds before
        // any passenger is selected.
        bagList_.setModel(new BagsTableModel());
        bagList_.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override public void valueChanged(ListSelectionEvent e) {
                if(!e.getValueIsAdjusting()) {
                    handleBagSelected();
                }
            }
        });       
        passengers_ = new JScrollPane();
        TitledBorder passengerBorder = BorderFactory.createTitledBorder("Passengers");
        passengerBorder.setTitleJustification(TitledBorder.CENTER);
        passengers_.setBorder(passengerBorder);
        bags_ = new JScrollPane();
        TitledBorder bagsBorder = BorderFactory.createTitledBorder("Bags");
        bagsBorder.setTitleJustification(TitledBorder.CENTER);
        bags_.setBorder(bagsBorder);
        passengers_.setViewportView(passengerList_);
        bags_.setViewportView(bagList_);
        
        
       
        // create and add the bottom panel
        bottomPanel_ = new JPanel();
        startStopPanel_ = new JPanel();
        scenarioPanel_ = new JPanel();
        bottomPanel_.add(startStopPanel_);
        bottomPanel_.add(scenarioPanel_);
        // A JFrame's content pane uses BorderLayout by default, so passengers go on the left, bags
        // on the right, and the control panels along the bottom.
        getContentPane().add(passengers_, BorderLayout.WEST);
        getContentPane().add(bags_, BorderLayout.EAST);
        getContentPane().add(bottomPanel_, BorderLayout.SOUTH);
                
        startStopPanel_.add(new JLabel("Concurrent Flights:"));
        startStopPanel_.add(concurrentFlightsField_);
        startStopPanel_.add(startButton_);
        startStopPanel_.add(stopButton_);
        startStopPanel_.add(quitButton_);        
        scenarioPanel_.add(createFlightButton_);
        scenarioPanel_.add(delayTakeoff_);
        scenarioPanel_.add(scheduleFlightButton_);
        TitledBorder startStopBorder = BorderFactory.createTitledBorder("Start/Stop/Exit Demo");
        startStopBorder.setTitleJustification(TitledBorder.CENTER);
        startStopPanel_.setBorder(startStopBorder);
        TitledBorder scenarioBorder = BorderFactory.createTitledBorder("Create/Activate Scenario");
        scenarioBorder.setTitleJustification(TitledBorder.CENTER);
        scenarioPanel_.setBorder(scenarioBorder);
        
        // pack sizes the window to the preferred sizes of its parts before it is shown.
        pack();
        setVisible(true);

    }
    
    
    /**
     * Hook for bag selection; does nothing by default.
     */
    protected void handleBagSelected() {

    }
    /**
     * Shows the bags of the selected passenger.
     */
    protected void handlePassengerSelected() {
        // The result is -1 when nothing is selected, for example after the passenger model is
        // replaced or cleared. The bag table is then left as it is.
        int selectedPassenger = passengerList_.getSelectedRow();
        if(selectedPassenger < 0) {
            return;
        }

        PassengerTableModel model = (PassengerTableModel)(passengerList_.getModel());
        // The row index is used directly as a list index. That works because no row sorter is
        // installed, so view rows match model rows.
        People passenger = model.getPassengers().get(selectedPassenger);
        LinkedList<Bag> bags = passenger.getBaggage();
        // A fresh model wraps the passenger's own baggage list, so checkbox edits in the bag table
        // change that passenger's Bag objects.
        bagList_.setModel(new BagsTableModel(bags));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String actionCommand = e.getActionCommand();
        if(START_ACTION.equals(actionCommand)) {
            // Start moves the UI into the running state. The flight count can't be changed, and
            // only Create Flight and Stop are offered until a flight exists.
            startButton_.setEnabled(false); // can't "start" and "start" at the same time.
            createFlightButton_.setEnabled(true); 
            scheduleFlightButton_.setEnabled(false); // need to create a flight first before you can schedule it. 
            delayTakeoff_.setEnabled(false);
            stopButton_.setEnabled(true);
            concurrentFlightsField_.disable();
           
            try {
                // commitEdit parses any text still being typed into the field's value. Without it,
                // a number typed without pressing Enter or leaving the field would be ignored.
                concurrentFlightsField_.commitEdit();
            } catch(Exception e1) {
                // if not valid the previous value is kept.
            }
            
            // The field holds its first Integer until commitEdit replaces it with the Long that the
            // integer NumberFormat parses, so either may be read here.
            Number concurrentFlights = (Number)(concurrentFlightsField_.getValue());
            // A value such as 3 is passed as the int 3. A Long from the parser is narrowed by
            // intValue.
            airport_.start(concurrentFlights.intValue());
            
        } else if(CREATE_FLIGHT_ACTION.equals(actionCommand)) {
            // Each create replaces currentFlight_, so clicking Create again before Activate throws
            // away the earlier flight.
            scheduleFlightButton_.setEnabled(true); // we have a flight created. now let's schedule it.
            delayTakeoff_.setSelected(false);
            delayTakeoff_.setEnabled(true);
            handleCreateFlightAction();
        } else if(SCHEDULE_FLIGHT_ACTION.equals(actionCommand)) {
            // The button is disabled at once so that one created flight can't be scheduled twice.
            scheduleFlightButton_.setEnabled(false); // don't re-schedule the flight. 
            delayTakeoff_.setEnabled(false);
            handleScheduleFlightAction();
        } else if(STOP_ACTION.equals(actionCommand)) {
            // start/exit/stop demo should not be running.
            concurrentFlightsField_.enable();
            // Stop returns the buttons to their launch state and empties both tables before
            // shutting down the simulation.
            startButton_.setEnabled(true);
            createFlightButton_.setEnabled(false);
            scheduleFlightButton_.setEnabled(false);
            delayTakeoff_.setEnabled(false);
            delayTakeoff_.setSelected(false);
            stopButton_.setEnabled(false);
            // clear components
            clearBagList();
            clearPassengerList();
            airport_.shutdown(); // sim stops here
        } else if(QUIT_ACTION.equals(actionCommand)) {
            handleQuitAction();
        } else {
            throw new IllegalArgumentException("Unexpected actionCommand in actionPerformed() command:"+actionCommand);
        }
        
    }

    
    /**
     * The airport is shut down before System.exit, because exiting would otherwise end the JVM
     * with the simulation still running.
     */
    private void handleQuitAction() {
        if(airport_!= null) {
            airport_.shutdown();
        }
        System.exit(0);        
    }

    private void handleScheduleFlightAction() {
        // The checkbox is read at the moment Activate is clicked, so whatever is checked then is
        // what the flight gets.
        currentFlight_.setDelayTakeoff(delayTakeoff_.isSelected());   
        airport_.scheduleFlight(currentFlight_);
    }

    private void handleCreateFlightAction() {
        // Bags from a previous passenger selection are cleared so they don't remain beside the new
        // flight's passengers.
        clearBagList();
        currentFlight_ = airport_.createFlight();
        currentFlight_.setTrackFlightDetails(true);
        List<People> passengers = currentFlight_.getPassengers();
        // The table shows the flight's own passenger list. Edits to the Delay in Security column
        // therefore change the People objects that will be scheduled.
        PassengerTableModel passengerModel = new PassengerTableModel(passengers);
        passengerList_.setModel(passengerModel);
    }

    /**
     * The cast relies on the bag table always holding a BagsTableModel, which both the initial
     * setup and handlePassengerSelected guarantee.
     */
    private void clearBagList() {
        ((BagsTableModel)(bagList_.getModel())).clearContents();
    }
    
    private void clearPassengerList() {
        ((PassengerTableModel)(passengerList_.getModel())).clearContents();
    }    

    /**
     * Table model over a list of passengers: one row per person, with five columns. Only the
     * security-delay flag can be edited.
     */
    public class PassengerTableModel extends AbstractTableModel {
        private List<People> people_;
        private String[] columnNames = {"Flight","Id","Name","Bag Count","Delay in Security"};
        
        public PassengerTableModel(List<People> people) {
            // The list is stored, not copied, so the table reads and edits the caller's People
            // objects directly.
            people_ = people;
        }
                
        public PassengerTableModel() {
            people_ = new ArrayList<People>();
        }

        /**
         * fireTableDataChanged tells the JTable to refresh its rows and row count from the new
         * list.
         */
        public void setData(List<People> people) {
            people_ = people;
            fireTableDataChanged();
        }


        public void clearContents() {
            // A new empty list is swapped in instead of clearing the old one, so the flight's own
            // passenger list is left intact.
            people_ = new ArrayList<People>();
            fireTableDataChanged();
        }
        
        public List<People> getPassengers() {
            return people_;
        }
        
        public int getColumnCount() {
            return columnNames.length;
        }

        public String getColumnName(int column) {
            return columnNames[column];
        }

        public int getRowCount() {
            return people_.size();
        }
        
        /**
         * These classes choose the renderer. Integer columns are right-aligned, and column 4
         * returns Boolean so JTable draws and edits it as a checkbox.
         */
        public Class getColumnClass(int col) {
            switch(col) {
                case 0:
                    return String.class;
                case 1: 
                    return Integer.class;
                case 2:
                    return String.class;
                case 3:
                    return Integer.class;
                case 4:
                    return Boolean.class;
                default:  
                    return Object.class;
            }
        }
        
        public boolean isCellEditable(int row, int col) {
            // Column 4, Delay in Security, is the only column that can be edited.
            if(col != 4) return false;
            return true;
        }
        
        public Object getValueAt(int row, int col) {
            People passenger = people_.get(row);
            switch(col) {
                case 0:
                    return passenger.getFlight().getID();
                case 1: 
                    return passenger.getID();
                case 2:
                    // First and last names are joined with one space, for example "Ann" and "Lee"
                    // become "Ann Lee".
                    return passenger.getFirstName()+" "+passenger.getLastName();
                case 3:
                    // The bag count is the current size of the passenger's baggage list, boxed to
                    // Integer to match getColumnClass.
                    return passenger.getBaggage().size();
                case 4:
                    return passenger.isDelayInSecurity();
                default:
                    throw new IllegalArgumentException("Unexpected column in getValueAt() row:"+row+" col:"+col);
            }
        }
        
        public void setValueAt(Object newValue, int row, int col) {
            People passenger = people_.get(row);
            switch(col) {
                case 4:
                    // The checkbox editor supplies a Boolean, so the cast holds for column 4, the
                    // only editable column.
                    passenger.setDelayInSecurity((Boolean)newValue);         
                    break;
                default:
                    throw new IllegalArgumentException("Unexpected column in setValueAt() row:"+row+" col:"+col+" value:"+newValue);
            }
        }
    }
    
    /**
     * Table model over one passenger's bags. The two skip flags are editable checkboxes, and the
     * id is read-only.
     */
    public class BagsTableModel extends AbstractTableModel {
        private List<Bag> bags_;
        private String[] columnNames = {"Id","Skip Bag Scan","Skip Add To Container"};

        public BagsTableModel() {
            bags_ = new ArrayList<Bag> ();
        }

        BagsTableModel(List<Bag> bags) {
            // The list is stored by reference, so edits write straight into the passenger's Bag
            // objects.
            bags_ = bags;
        }
        
        public void clearContents() {
            // As with the passenger model, the old list is replaced rather than cleared, so the
            // passenger keeps its baggage.
            bags_ = new ArrayList<Bag> ();
            fireTableDataChanged();
        }
        
        public void setData(List<Bag> bags) {
            bags_ = bags;
            fireTableDataChanged();
        }
                
        public int getColumnCount() {
            return columnNames.length;
        }

        public boolean isCellEditable(int row, int col) {
            // Only the two Boolean flag columns accept edits.
            if(col == 1 || col == 2) {
                return true;                
            } 
            return false;
        }

        public void setValueAt(Object newValue, int row, int col) {
            Bag bag = bags_.get(row);
            switch(col) {
                case 1:
                    // The value comes from the checkbox editor for a Boolean column, so it is
                    // always a Boolean here.
                    bag.setSkipBagScan((Boolean)newValue);
                    break;
                case 2:
                    bag.setSkipAddToContainer((Boolean)newValue);
                    break;
                default:
                    throw new IllegalArgumentException("Unexpected column in setValueAt() row:"+row+" col:"+col+" value:"+newValue);
            }
        }

        public String getColumnName(int column) {
            return columnNames[column];
        }

        public int getRowCount() {
            return bags_.size();
        }
        public Class getColumnClass(int col) {
            switch(col) {
                case 0:
                    // Column 0 is typed Integer, so the ids are right-aligned.
                    return Integer.class;
                case 1: 
                    return Boolean.class;
                case 2:
                    return Boolean.class;
                default:  
                    return Object.class;
                }
        }
        
        public Object getValueAt(int row, int col) {
            Bag bag = bags_.get(row);
            switch(col) {
                case 0:
                    return bag.getID();
                case 1: 
                    return bag.getSkipBagScan();
                case 2:
                    return bag.getSkipAddToContainer();
                default:
                    throw new IllegalArgumentException("Unexpected column in getValueAt() row:"+row+" col:"+col);
            }
        }
    }    
           
}
