/*
 * Builds the editor window: a toolbar, a menu bar, a right-click popup menu, a status line and a
 * bottom-placed tab pane, with one canvas per tab for each LimidDomain model that is open.
 * Whenever the selected tab changes, tabbedPane_stateChanged copies that tab's canvas and model
 * into activeCanvas and activeLimid, and almost every handler afterwards acts only on those two
 * fields. Edits to the graph are wrapped in command objects and handed to one shared
 * CommandHistory, which also owns the Undo and Redo items. Network operations such as propagation,
 * single policy updating and the solubility check call the active model directly and turn its
 * checked exceptions into dialogs. Models are written through file choosers or read with
 * ModelReader, and a license check during construction can end the process before the frame is
 * used.
 */
package dk.zalvatra.limid.gui;

import dk.zalvatra.limid.api.Draggable;
import dk.zalvatra.limid.api.LimidChanceNode;
import dk.zalvatra.limid.api.LimidDomain;
import dk.zalvatra.limid.api.MLPDuplicateNodeNameException;
import dk.zalvatra.limid.api.MLPImpossibleException;
import dk.zalvatra.limid.api.MLPNetworkNotCompiledException;
import dk.zalvatra.limid.api.MLPNodeNotFoundException;
import dk.zalvatra.limid.api.MLPOperationNotAllowedException;
import dk.zalvatra.limid.api.ModelReader;
import dk.zalvatra.limid.api.MultiFrameLimid;
import dk.zalvatra.limid.api.Node;
import dk.zalvatra.limid.api.NodeList;
import dk.zalvatra.limid.api.SPUResult;
import dk.zalvatra.limid.parser.ParseException;
import dk.zalvatra.limid.parser.TokenMgrError;
import dk.zalvatra.limid.security.LicenseValidator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.ButtonGroup;
import javax.swing.DefaultSingleSelectionModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;

/**
 * A tab whose model is a MultiFrameLimid gets toolbar and menu extensions from a framework class
 * loaded by name. Other tabs use the default set of buttons and menus, which is rebuilt on every
 * tab switch. The toolBar, menuBar1 and toggleButtons fields can therefore point to different
 * objects over the frame's lifetime.
 */
public class LimidFrame extends JFrame {
    private static final long serialVersionUID=1;
    
    // COMPONENTS
    
    JPanel contentPane;
    JPanel rightPanel;
    JToolBar toolBar = new JToolBar();
    JTabbedPane tabbedPane = new JTabbedPane();
    JMenuBar menuBar1 = new JMenuBar();
    JMenu menuFile = new JMenu();
    JMenuItem menuFileExit = new JMenuItem();
    JMenu menuHelp = new JMenu();
    JMenuItem menuHelpAbout = new JMenuItem();
    JMenuItem menuHelpLicense = new JMenuItem();
    JButton openButton = new JButton();
    JButton saveButton = new JButton();
    JButton helpButton = new JButton();
    ImageIcon image1;
    ImageIcon image2;
    ImageIcon image3;
    JLabel statusBar = new JLabel();
    BorderLayout borderLayout1 = new BorderLayout();
    int counter = 0;
    JPopupMenu popupMenu = new JPopupMenu();
    JMenuItem addUtilityMenu = new JMenuItem();
    JMenuItem addDecisionMenu = new JMenuItem();
    JMenuItem addChanceMenu = new JMenuItem();
    DefaultSingleSelectionModel dssm = new DefaultSingleSelectionModel();
    JMenuItem deleteNodeMenu = new JMenuItem();
    JMenuItem menuFileNew = new JMenuItem();
    LimidCanvas activeCanvas;
    LimidDomain activeLimid;
    JMenu menuNet = new JMenu();
    JMenu menuEdit = new JMenu();
    JMenuItem menuEditSelectAll = new JMenuItem();
    JMenuItem deleteEdgeMenu = new JMenuItem();
    JToggleButton chanceNodeButton = new JToggleButton();
    JToggleButton decisionNodeButton = new JToggleButton();
    JToggleButton utilityNodeButton = new JToggleButton();
    ImageIcon newIcon;
    ImageIcon chanceIcon;
    ImageIcon decisionIcon;
    ImageIcon utilityIcon;
    ImageIcon selectIcon;
    ImageIcon directedEdgeIcon;
    ImageIcon moralIcon;
    ImageIcon triangulateIcon;
    ImageIcon junctionTreeIcon;
    ImageIcon systemIcon;
    
    
    
    JButton newButton = new JButton();
    JToggleButton addEdgeButton = new JToggleButton();
    JToggleButton selectButton = new JToggleButton();
    ButtonGroup toggleButtons = new ButtonGroup();
    JMenuItem menuEditCut = new JMenuItem();
    JMenuItem menuEditCopy = new JMenuItem();
    JMenuItem menuEditPaste = new JMenuItem();
    JMenuItem menuEditDelete = new JMenuItem();
    /**
     * The copy and paste commands share this set. Its listener enables Paste only while the set
     * holds something.
     */
    SelectionSet selection = new SelectionSet(new HashSet());
    static LimidDomain nodeContainer = new LimidDomain();
    JMenuItem menuEditRedo = new JMenuItem();
    JMenuItem menuEditUndo = new JMenuItem();
    /**
     * Field initializers run in declaration order, so the Undo and Redo items declared just above
     * already exist when they are passed here. Moving this line above them would pass nulls.
     */
    CommandHistory history = new CommandHistory(menuEditUndo,menuEditRedo);
    JButton moralizeButton = new JButton();
    JButton triangulateButton = new JButton();
    JButton junctionTreeButton = new JButton();
    JMenu menuView = new JMenu();
    JRadioButtonMenuItem menuViewNetwork = new JRadioButtonMenuItem();
    JRadioButtonMenuItem menuViewMoral = new JRadioButtonMenuItem();
    JRadioButtonMenuItem menuViewTriangulated = new JRadioButtonMenuItem();
    
    ButtonGroup viewSelection = new ButtonGroup();
    
    JMenuItem editNodeTable = new JMenuItem();
    JMenuItem editNodeMenu = new JMenuItem();
    JMenuItem menuNetCompile = new JMenuItem();
    JMenuItem menuNetTriangulate = new JMenuItem();
    JMenuItem menuNetMoralize = new JMenuItem();
    JMenuItem menuNetSPU = new JMenuItem();
    JMenuItem menuNetOrdering = new JMenuItem();
    JRadioButtonMenuItem menuViewJunction = new JRadioButtonMenuItem();
    JMenuItem menuFileSaveAs = new JMenuItem();
    JMenuItem menuFileOpen = new JMenuItem();
    JMenuItem menuFileSave = new JMenuItem();
    JMenuItem menuFileExport = new JMenuItem();
    JMenuItem menuNetEdit = new JMenuItem();
    JMenuItem menuFileClose = new JMenuItem();
    JMenuItem menuNetRelocate = new JMenuItem();
    JMenuItem showMonitorMenu = new JMenuItem();
    JMenuItem menuNetPropagate = new JMenuItem();
    JMenuItem enterEvidenceMenu = new JMenuItem();
    JMenuItem menuNetInitialize = new JMenuItem();
    JMenuItem menuNetReduce = new JMenuItem();
    JMenuItem menuNetFlip = new JMenuItem();
    /**
     * Stays null while the selected tab holds a model that is not a MultiFrameLimid. Loading a
     * framework class assigns it, and updateGUIComponents does nothing while it is null.
     */
    MultiFrameGUIComponents  multiGUI; 
    /**
     * The three node toggle buttons write this value, and so can any caller of
     * setActualDraggableKey. Other classes read it through getActualDraggableKey to learn which
     * kind of item a click on the canvas should add.
     */
    int actualDraggabbleKey=Draggable.NO_ITEM_DEFINED;  //nothing made draggable
    /**
     * This frame only stores the value and hands it back through getForeingOwner.
     */
    JFrame foreignOwner; //some frame could step in
    Image icon;
    
    // LICENSE
    private boolean trial = true;
    
    JMenuItem menuNetEvidence = new JMenuItem();
    /**
     * When true, closing the window or running Exit disposes the frame and ends the whole JVM with
     * status 0. When false, the frame is only hidden, and its tabs and models stay in memory.
     */
    private boolean disposePolicy=true;
    
    // CONSTRUCTORS
    /** Default constructor, sets disposePolicy=TRUE via default constructor */
    public LimidFrame() {
        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * this() has already run jbInit, including the license check, before the policy is assigned.
     * That order is harmless because only the window-closing and Exit handlers read the policy.
     */
    public LimidFrame(boolean dispose) {
        this();
        disposePolicy=dispose;
    }
    
    /**
     * The order matters here. Listeners and texts are set first, then icons are loaded, then the
     * layout, toolbar and menus are assembled, then the first tab is added, then the license is
     * checked, and finally the toggle group gets its starting selection. The first tab can only be
     * added once the toolbar and menu bar are attached to the frame.
     */
    private void jbInit() throws Exception {
        menuViewMoral.setEnabled(false);
        menuViewTriangulated.setEnabled(false);
        triangulateButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                triangulateButton_actionPerformed(e);
            }
        });
        editNodeMenu.setEnabled(false);
        editNodeMenu.setText("Edit node");
        editNodeMenu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                editNodeMenu_actionPerformed(e);
            }
        });
        editNodeTable.setEnabled(false);
        editNodeTable.setText("Edit node table");
        editNodeTable.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                editNodeTable_actionPerformed(e);
            }
        });
        junctionTreeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                junctionTreeButton_actionPerformed(e);
            }
        });
        menuNetMoralize.setText("Moralize");
        menuNetMoralize.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                menuNetMoralize_actionPerformed(e);
            }
        });
        menuNetTriangulate.setText("Triangulate");
        menuNetTriangulate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                menuNetTriangulate_actionPerformed(e);
            }
        });
        menuNetCompile.setText("Compile");
        menuNetCompile.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                menuNetCompile_actionPerformed(e);
            }
        });
        menuNetSPU.setToolTipText("Determine optimal strategy");
        menuNetSPU.setText("Single Policy Updating");
        menuNetSPU.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                menuNetSPU_actionPerformed(e);
            }
        });
        menuNetOrdering.setText("Define decision node ordering");
        menuNetOrdering.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                menuNetOrdering_actionPerformed(e);
            }
        });
        menuNetFlip.setToolTipText("Flip nodes horizontally");
        menuNetFlip.setText("Flip horizontally");
        menuNetFlip.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                menuNetFlip_actionPerformed(e);
            }
        });
        menuViewJunction.setEnabled(false);
        menuViewJunction.setText("Junction tree");
        menuViewJunction.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                menuViewJunction_actionPerformed(e);
            }
        });
        menuFileExport.setText("Export ...");
        menuFileExport.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                menuFileExport_actionPerformed(e);
            }
        });
        menuFileOpen.setText("Open ...");
        menuFileOpen.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                menuFileOpen_actionPerformed(e);
            }
        });
        menuFileSave.setEnabled(false);
        menuFileSave.setText("Save ...");
        menuFileSave.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                menuFileSave_actionPerformed(e);
            }
        });
        menuFileSaveAs.setText("Save as ...");
        menuFileSaveAs.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                menuFileSaveAs_actionPerformed(e);
            }
        });
        saveButton.setEnabled(false);
        saveButton.setMaximumSize(new Dimension(23, 23));
        saveButton.setMinimumSize(new Dimension(23, 23));
        saveButton.setPreferredSize(new Dimension(23, 23));
        saveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                saveButton_actionPerformed(e);
            }
        });
        menuNetEdit.setText("Edit network properties");
        menuNetEdit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                menuNetEdit_actionPerformed(e);
            }
        });
        openButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                openButton_actionPerformed(e);
            }
        });
        menuFileClose.setText("Close ...");
        menuFileClose.setEnabled(false);
        menuFileClose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                menuFileClose_actionPerformed(e);
            }
        });
        menuNetRelocate.setText("Relocate nodes to fit window");
        menuNetRelocate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                menuNetRelocate_actionPerformed(e);
            }
        });
        newButton.setPreferredSize(new Dimension(23, 23));
        openButton.setMaximumSize(new Dimension(23, 23));
        openButton.setMinimumSize(new Dimension(23, 23));
        openButton.setPreferredSize(new Dimension(23, 23));
        selectButton.setPreferredSize(new Dimension(23, 23));
        chanceNodeButton.setPreferredSize(new Dimension(23, 23));
        decisionNodeButton.setPreferredSize(new Dimension(23, 23));
        utilityNodeButton.setPreferredSize(new Dimension(23, 23));
        addEdgeButton.setPreferredSize(new Dimension(23, 23));
        moralizeButton.setPreferredSize(new Dimension(23, 23));
        moralizeButton.setMargin(new Insets(2, 0, 2, 0));
        junctionTreeButton.setPreferredSize(new Dimension(23, 23));
        helpButton.setMaximumSize(new Dimension(23, 23));
        helpButton.setMinimumSize(new Dimension(23, 23));
        helpButton.setPreferredSize(new Dimension(23, 23));
        helpButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                helpButton_actionPerformed(e);
            }
        });
        triangulateButton.setMargin(new Insets(2, 0, 2, 0));
        menuHelpAbout.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                menuHelpAbout_actionPerformed(e);
            }
        });
        showMonitorMenu.setEnabled(true);
        showMonitorMenu.setText("Show monitor window");
        showMonitorMenu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showMonitorMenu_actionPerformed(e);
            }
        });
        menuNetPropagate.setToolTipText("Propagate evidence");
        menuNetPropagate.setText("Propagate");
        menuNetPropagate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                menuNetPropagate_actionPerformed(e);
            }
        });
        enterEvidenceMenu.setText("Enter evidence");
        enterEvidenceMenu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                enterEvidenceMenu_actionPerformed(e);
            }
        });
        menuNetInitialize.setToolTipText("Clear all evidence and propagate");
        menuNetInitialize.setText("Initialize net");
        menuNetInitialize.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                menuNetInitialize_actionPerformed(e);
            }
        });
        menuNetReduce.setToolTipText("Find minimal reduction and check it for solubility");
        menuNetReduce.setText("Reduce LIMID and check for solubility");
        menuNetReduce.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                menuNetReduce_actionPerformed(e);
            }
        });
        menuHelpLicense.setText("Enter full license information");
        menuHelpLicense.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                menuHelpLicense_actionPerformed(e);
            }
        });
        setLocale(Locale.getDefault());
        menuFileExit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                menuFileExit_actionPerformed(e);
            }
        });
        menuNetEvidence.setToolTipText("Enter evidence for multiple observed nodes");
        menuNetEvidence.setText("Enter evidence ...");
        menuNetEvidence.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                menuNetEvidence_actionPerformed(e);
            }
        });
        // The four view items share one ButtonGroup, so at most one of them shows as selected at a
        // time.
        viewSelection.add(menuViewNetwork);
        viewSelection.add(menuViewMoral);
        viewSelection.add(menuViewTriangulated);
        viewSelection.add(menuViewJunction);
        // For a JFrame that has not been given another content pane, the default content pane is a
        // JPanel, so this cast holds.
        contentPane = (JPanel) this.getContentPane();
        contentPane.setLayout(borderLayout1);
        
        
        // Icons
        URL url = ClassLoader.getSystemResource("openFile.gif");
        // Each icon is looked up by bare file name at the root of the system class path. A missing
        // resource yields a null URL, ImageIcon then throws, and the constructor's catch ends
        // jbInit before the tab and the license check.
        image1 = new ImageIcon(url);
        url = ClassLoader.getSystemResource("closeFile.gif");
        image2 = new ImageIcon(url);
        url = ClassLoader.getSystemResource("help.gif");
        image3 = new ImageIcon(url);
        url = ClassLoader.getSystemResource("new.gif");
        newIcon = new ImageIcon(url);
        url = ClassLoader.getSystemResource("chanceNode.gif");
        chanceIcon = new ImageIcon(url);
        url = ClassLoader.getSystemResource("decisionNode.gif");
        decisionIcon = new ImageIcon(url);
        url = ClassLoader.getSystemResource("utilityNode.gif");
        utilityIcon = new ImageIcon(url);
        url = ClassLoader.getSystemResource("select.gif");
        selectIcon = new ImageIcon(url);
        url = ClassLoader.getSystemResource("directedEdge.gif");
        directedEdgeIcon = new ImageIcon(url);
        url = ClassLoader.getSystemResource("moral.gif");
        moralIcon = new ImageIcon(url);
        url = ClassLoader.getSystemResource("triangulate.gif");
        triangulateIcon = new ImageIcon(url);
        url = ClassLoader.getSystemResource("junctionTree.gif");
        junctionTreeIcon = new ImageIcon(url);
    
        url = ClassLoader.getSystemResource("small-icon.gif");
        systemIcon = new ImageIcon(url);
        // The same image later becomes the window icon through setIconImage.
        icon=systemIcon.getImage();
        
        // The change listener is registered before addLimid runs near the end of jbInit. Inserting
        // the first tab selects it and fires this listener, which initialises activeCanvas and
        // activeLimid.
        tabbedPane.setTabPlacement(JTabbedPane.BOTTOM);
        tabbedPane.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                tabbedPane_stateChanged(e);
            }
        });
        statusBar.setText(" ");
        menuFile.setText("File");
        menuFileExit.setText("Exit");
        menuHelp.setText("Help");
        menuHelpAbout.setText("About");
        // Routes the window's close button to this_windowClosing, which applies disposePolicy.
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                this_windowClosing(e);
            }
        });
        // This listener is the only code in this class that switches Paste on or off after
        // start-up.
        selection.addLimidSelectionListener(new LimidSelectionListener() {
            public void selectionCleared() {
                menuEditPaste.setEnabled(false);
            }
            public void selectionCreated() {
                menuEditPaste.setEnabled(true);
            }
        });
        addChanceMenu.setText("Add chance node");
        addChanceMenu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addChanceMenu_actionPerformed(e);
            }
        });
        addDecisionMenu.setText("Add decision node");
        addDecisionMenu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addDecisionMenu_actionPerformed(e);
            }
        });
        addUtilityMenu.setText("Add utility node");
        addUtilityMenu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addUtilityMenu_actionPerformed(e);
            }
        });
        // The popup uses its own single-selection model rather than the default one.
        popupMenu.setSelectionModel(dssm);
        deleteNodeMenu.setText("Delete node");
        deleteNodeMenu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                deleteNodeMenu_actionPerformed(e);
            }
        });
        deleteNodeMenu.setEnabled(false);
        menuFileNew.setText("New");
        menuFileNew.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                menuFileNew_actionPerformed(e);
            }
        });
        menuNet.setText("Net");
        menuEdit.setText("Edit");
        menuEditSelectAll.setText("Select all");
        menuEditSelectAll.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                menuEditSelectAll_actionPerformed(e);
            }
        });
        deleteEdgeMenu.setEnabled(false);
        deleteEdgeMenu.setText("Delete edge");
        deleteEdgeMenu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                deleteEdgeMenu_actionPerformed(e);
            }
        });
        chanceNodeButton.setIcon(chanceIcon);
        chanceNodeButton.setToolTipText("Add new chance node");
        chanceNodeButton.setMaximumSize(new Dimension(23, 23));
        chanceNodeButton.setMinimumSize(new Dimension(23, 23));
        chanceNodeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                chanceNodeButton_actionPerformed(e);
            }
        });
        decisionNodeButton.setIcon(decisionIcon);
        decisionNodeButton.setToolTipText("Add new decision node");
        decisionNodeButton.setMaximumSize(new Dimension(23, 23));
        decisionNodeButton.setMinimumSize(new Dimension(23, 23));
        decisionNodeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                decisionNodeButton_actionPerformed(e);
            }
        });
        utilityNodeButton.setIcon(utilityIcon);
        utilityNodeButton.setToolTipText("Add new utility node");
        utilityNodeButton.setMaximumSize(new Dimension(23, 23));
        utilityNodeButton.setMinimumSize(new Dimension(23, 23));
        utilityNodeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                utilityNodeButton_actionPerformed(e);
            }
        });
        addEdgeButton.setIcon(directedEdgeIcon);
        addEdgeButton.setToolTipText("Add new directed edge");
        addEdgeButton.setMaximumSize(new Dimension(23, 23));
        addEdgeButton.setMinimumSize(new Dimension(23, 23));
        addEdgeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addEdgeButton_actionPerformed(e);
            }
        });
        newButton.setMaximumSize(new Dimension(23, 23));
        newButton.setMinimumSize(new Dimension(23, 23));
        newButton.setToolTipText("Create new net");
        newButton.setIcon(newIcon);
        newButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                newButton_actionPerformed(e);
            }
        });
        selectButton.setMaximumSize(new Dimension(23, 23));
        selectButton.setMinimumSize(new Dimension(23, 23));
        selectButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                selectButton_actionPerformed(e);
            }
        });
        selectButton.setToolTipText("Select node or edge");
        selectButton.setIcon(selectIcon);
        menuEditCut.setEnabled(false);
        menuEditCut.setText("Cut");
        menuEditCut.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                menuEditCut_actionPerformed(e);
            }
        });
        menuEditCopy.setEnabled(false);
        menuEditCopy.setText("Copy");
        menuEditCopy.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                menuEditCopy_actionPerformed(e);
            }
        });
        menuEditPaste.setEnabled(false);
        menuEditPaste.setText("Paste");
        menuEditPaste.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                menuEditPaste_actionPerformed(e);
            }
        });
        menuEditDelete.setEnabled(false);
        menuEditDelete.setText("Delete");
        menuEditDelete.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                menuEditDelete_actionPerformed(e);
            }
        });
        menuEditUndo.setEnabled(false);
        menuEditUndo.setText("Undo");
        menuEditUndo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                menuEditUndo_actionPerformed(e);
            }
        });
        menuEditRedo.setEnabled(false);
        menuEditRedo.setText("Redo");
        menuEditRedo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                menuEditRedo_actionPerformed(e);
            }
        });
        moralizeButton.setMaximumSize(new Dimension(23, 23));
        moralizeButton.setMinimumSize(new Dimension(23, 23));
        moralizeButton.setToolTipText("Create moral graph");
        moralizeButton.setHorizontalAlignment(JButton.RIGHT);
        moralizeButton.setIcon(moralIcon);
        moralizeButton.setVerticalAlignment(JButton.BOTTOM);
        moralizeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                moralizeButton_actionPerformed(e);
            }
        });
        triangulateButton.setMaximumSize(new Dimension(23, 23));
        triangulateButton.setMinimumSize(new Dimension(23, 23));
        triangulateButton.setPreferredSize(new Dimension(23, 23));
        triangulateButton.setToolTipText("Triangulate graph");
        triangulateButton.setIcon(triangulateIcon);
        junctionTreeButton.setMaximumSize(new Dimension(23, 23));
        junctionTreeButton.setMinimumSize(new Dimension(23, 23));
        junctionTreeButton.setToolTipText("Compile model");
        junctionTreeButton.setIcon(junctionTreeIcon);
    
        menuView.setText("View");
        menuViewNetwork.setSelected(true);
        menuViewNetwork.setArmed(true);
        menuViewNetwork.setText("Network");
        menuViewNetwork.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                menuViewNetwork_actionPerformed(e);
            }
        });
        menuViewMoral.setText("Moral graph");
        menuViewMoral.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                menuViewMoral_actionPerformed(e);
            }
        });
        menuViewTriangulated.setText("Triangulated graph");
        menuViewTriangulated.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                menuViewTriangulated_actionPerformed(e);
            }
        });
        // Tabs fill the center of the layout, the toolbar goes north and the status label goes
        // south.
        contentPane.add(tabbedPane, BorderLayout.CENTER);
        setSize(500, 400);
        
        // Tool bar
        openButton.setIcon(image1);
        openButton.setToolTipText("Open File");
        saveButton.setIcon(image2);
        saveButton.setToolTipText("Close File");
        helpButton.setIcon(image3);
        helpButton.setToolTipText("Help");
        // getSingleFrameGUIComponents rebuilds the toolbar in this same order. A button added here
        // must also be added there, or it disappears after the first tab switch.
        toolBar.add(newButton, null);
        toolBar.add(openButton);
        toolBar.add(saveButton);
        toolBar.addSeparator();
        toolBar.add(selectButton);
        toolBar.add(chanceNodeButton);
        toolBar.add(decisionNodeButton);
        toolBar.add(utilityNodeButton);
        toolBar.add(addEdgeButton);
        toolBar.addSeparator();
        toolBar.add(moralizeButton, null);
        toolBar.add(triangulateButton, null);
        toolBar.add(junctionTreeButton, null);
        toolBar.add(helpButton);
        
        
        // Menues
        menuFile.add(menuFileNew);
        menuFile.add(menuFileOpen);
        menuFile.add(menuFileSave);
        menuFile.add(menuFileSaveAs);
        menuFile.add(menuFileClose);
        menuFile.addSeparator();
        menuFile.add(menuFileExport);
        menuFile.addSeparator();
        menuFile.add(menuFileExit);
        menuHelp.add(menuHelpAbout);
        menuBar1.add(menuFile);
        menuBar1.add(menuEdit);
        menuBar1.add(menuView);
        menuBar1.add(menuNet);
        menuBar1.add(menuHelp);
        this.setJMenuBar(menuBar1);
        this.getContentPane().add(toolBar, BorderLayout.NORTH);
        this.getContentPane().add(statusBar, BorderLayout.SOUTH);
        
        
        popupMenu.add(addChanceMenu);
        popupMenu.add(addDecisionMenu);
        popupMenu.add(addUtilityMenu);
        popupMenu.addSeparator();
        popupMenu.add(editNodeMenu);
        popupMenu.add(editNodeTable);
        popupMenu.add(deleteNodeMenu);
        popupMenu.addSeparator();
        popupMenu.add(enterEvidenceMenu);
        popupMenu.add(showMonitorMenu);
        popupMenu.addSeparator();
        popupMenu.add(deleteEdgeMenu);
        
        
        menuEdit.add(menuEditUndo);
        menuEdit.add(menuEditRedo);
        menuEdit.addSeparator();
        menuEdit.add(menuEditCut);
        menuEdit.add(menuEditCopy);
        menuEdit.add(menuEditPaste);
        menuEdit.add(menuEditDelete);
        menuEdit.addSeparator();
        menuEdit.add(menuEditSelectAll);
        
        menuView.add(menuViewNetwork);
        menuView.add(menuViewMoral);
        menuView.add(menuViewTriangulated);
        menuView.add(menuViewJunction);
        menuNet.add(menuNetMoralize);
        menuNet.add(menuNetTriangulate);
        menuNet.add(menuNetCompile);
        menuNet.addSeparator();
        menuNet.add(menuNetOrdering);
        menuNet.add(menuNetReduce);
        menuNet.add(menuNetSPU);
        menuNet.addSeparator();
        menuNet.add(menuNetInitialize);
        menuNet.add(menuNetEvidence);
        menuNet.add(menuNetPropagate);
        menuNet.addSeparator();
        menuNet.add(menuNetRelocate);
        menuNet.add(menuNetFlip);
        menuNet.add(menuNetEdit);
        
         this.setIconImage(icon);
       
        // This call must come after the toolbar and the menu bar have been attached. The first tab
        // fires tabbedPane_stateChanged, which calls getParent().repaint() on both and would fail
        // with a NullPointerException if either had no parent yet.
        addLimid(new LimidDomain("New Model"),null);
        
        // LICENSE
        LicenseValidator validator=new LicenseValidator(this,false);
        trial=validator.isLicenseTrial();
        // The loop ends only when the validator reports a valid license. For an expired trial, YES
        // deletes the license file and builds a new validator, which may prompt again, and NO
        // exits with status 9. Any other invalid state deletes the file and exits with status 8.
        while(!validator.isLicenseValid()){
            if(validator.isLicenseTrial()){ 
                int answer=JOptionPane.showConfirmDialog(this,"I have bought a full license!","Trial period has expired!",JOptionPane.YES_NO_OPTION);
                if(answer==JOptionPane.YES_OPTION){
                    validator.deleteLicenseFile();
                    validator=new LicenseValidator(this,false);
                    trial=validator.isLicenseTrial();
                }else{
                    System.exit(9);
                }
                
            }else{
                JOptionPane.showMessageDialog(this, "No valid license found! Restart and enter valid license information.","No license to Zalvatra LIMID software",JOptionPane.INFORMATION_MESSAGE);
                validator.deleteLicenseFile();
                System.exit(8);
            }
        }
        // The title and the license menu item both reflect the final trial flag from the loop
        // above.
        if(trial){
            this.setTitle("Zalvatra LIMID Editor - Trial License");
        }else{
            this.setTitle("Zalvatra LIMID Editor");
        }
        
        if(trial){
            menuHelp.add(menuHelpLicense);
        }
        // Only one of these five toggle buttons can be selected at a time. The select tool starts
        // active, which matches the select mode that tabbedPane_stateChanged already set for the
        // first tab.
        toggleButtons.add(chanceNodeButton);
        toggleButtons.add(decisionNodeButton);
        toggleButtons.add(utilityNodeButton);
        toggleButtons.add(addEdgeButton);
        toggleButtons.add(selectButton);
        selectButton.setSelected(true);
    }
    
    /** Adds a new tabpane with the LimidCanvas and scrollbars. If the active LimidDomain model
     * is empty, the old tab is deleted.
     */
    public void addLimid(LimidDomain limid){
        addLimid(limid,null);
    }
    /** Adds a new tabpane with the LimidCanvas and scrollbars. If the active LimidDomain model
     * is empty, the old tab is deleted.
     */
    public void addLimid(LimidDomain limid, File file){
        
        // This is computed before the new tab exists. It is false for the very first tab because
        // activeLimid is still null then, so that call never removes anything.
        boolean previous=activeLimid!=null && tabbedPane.getSelectedIndex()>-1;
        // The canvas receives the frame and the shared popup menu. Its getGUIComponent supplies
        // the scrolling component that actually goes into the tab.
        LimidCanvas panel = new LimidCanvas(limid, this,popupMenu);
        panel.setSaveFile(file);
        TabbedPaneComponent limidScroll=panel.getGUIComponent();
        String tabTitle=limid.getName();
        try {
            // With a file, the title gets the file's canonical path in brackets. For example,
            // model "Risk" saved as /models/risk.xbn gets the title "Risk [/models/risk.xbn]".
            if(panel.getSaveFile()!=null){
                tabTitle=tabTitle.concat(" [");
                tabTitle=tabTitle.concat(panel.getSaveFile().getCanonicalPath());
                tabTitle=tabTitle.concat("]");
            }
        } catch(IOException e) {}
        // On a pane that already has tabs, addTab does not change the selection, so the current
        // tab stays active unless the removal below happens.
        tabbedPane.addTab(tabTitle, (JComponent) limidScroll);
        counter++;
        panel.setBackground(Color.white);
        panel.repaint();
        menuFileClose.setEnabled(true);
        // An empty model in the current tab is treated as a placeholder and replaced. Take one tab
        // holding the empty start model, then open a file: the file's tab lands at index 1, the
        // empty tab 0 is removed, the file's tab moves to index 0, and it is selected. The handler
        // is then called directly so activeCanvas and activeLimid follow the new selection even
        // when the selected index number has not changed.
        if(activeLimid!=null && activeLimid.getNodes().size()==0 && tabbedPane.getSelectedIndex()>-1 && previous){
            tabbedPane.removeTabAt(tabbedPane.getSelectedIndex());
            tabbedPane.setSelectedIndex(0);
            tabbedPane_stateChanged(new ChangeEvent(this));
            updateGUIComponents();
        }
    }
    
    public JPopupMenu getPopupMenu() {
        return popupMenu;
    }
    
    
    /**
     * Window closing: disposes and exits, or only hides the frame
     */
    void this_windowClosing(WindowEvent e) {
        // System.exit ends the JVM, including any other windows in it.
        if(disposePolicy){
            dispose();
            System.exit(0);
        }else{
            setVisible(false);
        }
    }
    
    
    /**
     * The new node goes where the popup was opened, taken from the canvas's last right-click.
     * Exactly one of the three flags is true, and it chooses the node kind: chance, decision or
     * utility, in this order.
     */
    void addChanceMenu_actionPerformed(ActionEvent e) {
        AddNodeCommand command = new AddNodeCommand(true,false,false,(Point)activeCanvas.getMostRecentRightClick(),activeCanvas);
        history.addCommand(command);
    }
    
    void addDecisionMenu_actionPerformed(ActionEvent e) {
        AddNodeCommand command = new AddNodeCommand(false,true,false,(Point)activeCanvas.getMostRecentRightClick(),activeCanvas);
        history.addCommand(command);
    }
    
    void addUtilityMenu_actionPerformed(ActionEvent e) {
        AddNodeCommand command = new AddNodeCommand(false,false,true,(Point)activeCanvas.getMostRecentRightClick(),activeCanvas);
        history.addCommand(command);
    }
    
    /**
     * Deletes the current selection through the Edit menu path, then greys the popup item out.
     */
    void deleteNodeMenu_actionPerformed(ActionEvent e) {
        menuEditDelete_actionPerformed(e);
        deleteNodeMenu.setEnabled(false);
    }
    /**
     * If the current tab's model has no nodes, addLimid replaces that tab. Pressing New on an
     * empty tab therefore leaves one empty tab rather than two.
     */
    void menuFileNew_actionPerformed(ActionEvent e) {
        LimidDomain limid=new LimidDomain("New model");
        addLimid(limid);
    }
    
    /**
     * Called by Swing on selection changes and directly by addLimid, Close and itself. With no tab
     * left it adds a fresh empty model, so the pane is never left empty. Adding that tab to the
     * empty pane fires this handler again, and the nested call does the switching work.
     */
    void tabbedPane_stateChanged(ChangeEvent e) {
        if(tabbedPane.getSelectedIndex()>=0){
            if(activeCanvas!=null){
                // Monitor windows belong to the canvas being left, so they are closed before
                // activeCanvas changes.
                activeCanvas.removeMonitorWindows();
            }
            if(rightPanel!=null){
                contentPane.remove(rightPanel);
            }
            // The selected tab must be a TabbedPaneComponent; otherwise the cast throws
            // ClassCastException.
            activeCanvas=((TabbedPaneComponent) tabbedPane.getSelectedComponent()).getActiveCanvas();
            // The one shared popup menu is re-attached to the newly selected canvas and hidden, so
            // it never stays open over the previous tab.
            popupMenu.setInvoker(activeCanvas);
            popupMenu.setVisible(false);
            activeLimid=activeCanvas.getLimid();
            
            // A multi-frame model triggers loading its framework GUI and a state refresh. Any
            // other model gets the default toolbar and menus, which also drops extensions left by
            // a previously selected multi-frame tab.
            if(((TabbedPaneComponent) tabbedPane.getSelectedComponent()).getLimidModel() instanceof MultiFrameLimid){
                MultiFrameLimid model=(MultiFrameLimid)(((TabbedPaneComponent) tabbedPane.getSelectedComponent()).getLimidModel());
                this.getMultiFrameGUIComponents(model);
                updateGUIComponents();
            }else{
                this.getSingleFrameGUIComponents();
              
            }
            // Every tab switch returns the editor to select mode and clears add-node and add-edge
            // modes on the new canvas.
            setSelect();
           
            // These flags are static on LimidDomain and shared by every open model. Resetting them
            // makes each newly selected tab draw its plain network.
            LimidDomain.showMoral=false;
            LimidDomain.showJunction=false;
            // Each derived view can be chosen only once the active model has reached that stage:
            // moralized, triangulated or compiled.
            menuViewMoral.setEnabled(activeLimid.isMoral());
            menuViewTriangulated.setEnabled(activeLimid.isTriangulated());
            menuViewJunction.setEnabled(activeLimid.isCompiled());
            // Save and the save button require the tab to know its file. Tabs without one must go
            // through Save As first.
            if(activeCanvas.getSaveFile()!=null){
                menuFileSave.setEnabled(true);
                saveButton.setEnabled(true);
            }else{
                menuFileSave.setEnabled(false);
                saveButton.setEnabled(false);
            }
            
            activeCanvas.repaint();
            
        }else{ //The tabbedPane is empty: Open a new tab
            // Reached when no tab is selected, for instance after the last tab was removed.
            LimidDomain limid=new LimidDomain("New model");
            addLimid(limid);
            tabbedPane.setSelectedIndex(0);
        }
        
        
    }
    
    /**
     * Empties and refills the toolbar and the menu bar with the default items, discarding anything
     * a framework GUI had added.
     */
    void getSingleFrameGUIComponents(){
        toolBar.removeAll();
        toolBar.add(newButton, null);
        toolBar.add(openButton);
        toolBar.add(saveButton);
        toolBar.addSeparator();
        toolBar.add(selectButton);
        toolBar.add(chanceNodeButton);
        toolBar.add(decisionNodeButton);
        toolBar.add(utilityNodeButton);
        toolBar.add(addEdgeButton);
        toolBar.addSeparator();
        toolBar.add(moralizeButton, null);
        toolBar.add(triangulateButton, null);
        toolBar.add(junctionTreeButton, null);
        toolBar.add(helpButton);
        // Both getParent() calls require the toolbar and the menu bar to be attached to the frame
        // already.
        toolBar.getParent().repaint(); 
        // A fresh group holds only these five buttons, so buttons a framework added to the
        // previous group are no longer part of the exclusive choice.
        toggleButtons=new ButtonGroup(); //Create new toggleButtons
        toggleButtons.add(chanceNodeButton);
        toggleButtons.add(decisionNodeButton);
        toggleButtons.add(utilityNodeButton);
        toggleButtons.add(addEdgeButton);
        toggleButtons.add(selectButton);
        
        menuBar1.removeAll();
        menuBar1.add(menuFile);
        menuBar1.add(menuEdit);
        menuBar1.add(menuView);
        menuBar1.add(menuNet);
        menuBar1.add(menuHelp); 
        menuBar1.getParent().repaint();
        multiGUI=null;
    }
    
    /**
     * First restores the default GUI, then loads the class named by the model through the system
     * class loader and creates it with its no-argument constructor. The instance may replace the
     * toolBar and menuBar1 fields with the objects it returns.
     */
    void getMultiFrameGUIComponents(MultiFrameLimid limid){
        getSingleFrameGUIComponents();
        try {
            // Only the three exceptions caught below are handled. A loaded class that is not a
            // MultiFrameGUIComponents fails the cast with a ClassCastException, which is not
            // caught.
            Class frameworkClass=ClassLoader.getSystemClassLoader().loadClass(limid.getFrameworkName());
            multiGUI=(MultiFrameGUIComponents)frameworkClass.newInstance();
            DraggableFactory.getUniqueFactory().installDraggableProducts(multiGUI);
            multiGUI.setLimidFrame(this);
            // getButtonBar and getMenuBar receive the default bars just rebuilt and return the
            // bars to use from now on. getToolBar then reports whatever was returned here.
            toolBar=multiGUI.getButtonBar(toolBar,limid);
            
            menuBar1=multiGUI.getMenuBar(menuBar1,limid);
            
             } catch(InstantiationException ex) {
       // On these failures the message is printed to standard output, and the default toolbar and
       // menus stay in place.
       System.out.println("h1: "+ex.getMessage());
            
        } catch(IllegalAccessException ex) {
       System.out.println("h2: "+ex.getMessage());
        } catch(ClassNotFoundException ex) {
       System.out.println("h3: "+ex.getMessage());
        }
        
        
        
    }
    
    /**
     * Selection is recorded as a command, so a Select all can be undone like an edit.
     */
    void menuEditSelectAll_actionPerformed(ActionEvent e) {
        SelectCommand command=new SelectCommand(activeCanvas.getAllItems(),activeCanvas);
        history.addCommand(command);
    }
    
    /**
     * The prompt names the first click of a two-click gesture, where the parent is chosen before
     * the child.
     */
    void addEdgeButton_actionPerformed(ActionEvent e) {
        statusBar.setText("Select parent node");
        statusBar.repaint();
        setAddEdge();
    }
   
    public JLabel getStatusBar(){
        return statusBar;
    }
    public void setTabPlacement(int position){
        tabbedPane.setTabPlacement(position);
    }
    
    void deleteEdgeMenu_actionPerformed(ActionEvent e) {
        DeleteEdgeCommand command = new DeleteEdgeCommand(activeCanvas);
        history.addCommand(command);
        deleteEdgeMenu.setEnabled(false);
    }
    void newButton_actionPerformed(ActionEvent e) {
        menuFileNew_actionPerformed(e);
    }
    
    /**
     * setAddDraggableMode(false) switches off both add-node and add-edge modes on the active
     * canvas.
     */
    void setSelect(){
        setAddDraggableMode(false);
        statusBar.setText("Left-click to select node or edge");
        statusBar.repaint();
    }
    
    /**
     * The order is required: setAddDraggableMode(false) always clears edge mode, so edge mode must
     * be switched on after that call, never before it.
     */
    void setAddEdge(){
        setAddDraggableMode(false);
        activeCanvas.setAdEdgeMode(true);
        addEdgeButton.setSelected(true);
    }
    
    /**
     * Turning the button on enters add mode and records the node kind. Turning it off falls back
     * to select mode.
     */
    void chanceNodeButton_actionPerformed(ActionEvent e) {
        if(chanceNodeButton.isSelected()){
            
            setAddDraggableMode(true);
            // The key is one of Draggable's node kinds, or NO_ITEM_DEFINED when no node kind has
            // been chosen. Framework GUIs can set other keys through setActualDraggableKey.
            actualDraggabbleKey=Draggable.CHANCE_NODE;
        }else{
            setSelect();
        }
    }
    
    /**
     * Only the transition to selected matters here. A deselect event is ignored.
     */
    void selectButton_actionPerformed(ActionEvent e) {
        if(selectButton.isSelected()){
            setSelect();
        }
    }
    
    void decisionNodeButton_actionPerformed(ActionEvent e) {
        if(decisionNodeButton.isSelected()){
            setAddDraggableMode(true);
            actualDraggabbleKey=Draggable.DECISION_NODE;
        }else{  
            setSelect();
        }
    }
    
    void utilityNodeButton_actionPerformed(ActionEvent e) {
        if(utilityNodeButton.isSelected()){
            setAddDraggableMode(true);
            actualDraggabbleKey=Draggable.UTILITY_NODE;
        }else{
            setSelect();
        }
    }
    
    /**
     * The canvas decides what the current selection is. The command only captures it for the
     * history.
     */
    void menuEditDelete_actionPerformed(ActionEvent e) {
        DeleteCommand command=new DeleteCommand(activeCanvas);
        history.addCommand(command);
    }
    
    /**
     * Copy, Cut and Delete are always enabled and disabled together, by this method and by
     * setSelectionCreated.
     */
    void setSelectionCleared(){
        menuEditCopy.setEnabled(false);
        menuEditCut.setEnabled(false);
        menuEditDelete.setEnabled(false);
    }
    
    void setSelectionCreated(){
        menuEditCopy.setEnabled(true);
        menuEditCut.setEnabled(true);
        menuEditDelete.setEnabled(true);
    }

    
    /**
     * Copied items go into the shared selection set, which is what Paste reads and what enables
     * the Paste item.
     */
    void menuEditCopy_actionPerformed(ActionEvent e) {
        CopyCommand command=new CopyCommand(selection,activeCanvas);
        history.addCommand(command);
    }
    
    void menuNetFlip_actionPerformed(ActionEvent e) {
        FlipHorizontallyCommand command=new FlipHorizontallyCommand(activeCanvas);
        history.addCommand(command);
    }
    /**
     * Pastes from the shared selection set into whichever canvas is active, so items can move
     * between tabs.
     */
    void menuEditPaste_actionPerformed(ActionEvent e) {
        PasteCommand command=new PasteCommand(selection,activeCanvas);
        history.addCommand(command);
    }
    
    public CommandHistory getCommandHistory(){
        return history;
    }
    
    /**
     * Copy must run before Delete so the items are captured before they are removed. The two
     * commands go into the history separately.
     */
    void menuEditCut_actionPerformed(ActionEvent e) {
        menuEditCopy_actionPerformed(e);
        menuEditDelete_actionPerformed(e);
    }
    
    void menuEditUndo_actionPerformed(ActionEvent e) {
        history.unDo();
    }
    
    void menuEditRedo_actionPerformed(ActionEvent e) {
        history.reDo();
    }
    
    /**
     * Takes the model itself and the view items in the order moral, triangulated, junction. The
     * triangulate and compile commands take the canvas and a different item order.
     */
    void moralizeButton_actionPerformed(ActionEvent e) {
        
        MoralizeCommand command=new MoralizeCommand(activeLimid,menuViewMoral,menuViewTriangulated,menuViewJunction);
        history.addCommand(command);
       
    }
    
    /**
     * The static flags apply to every model, but only the active canvas is repainted.
     */
    void menuViewNetwork_actionPerformed(ActionEvent e) {
        LimidDomain.showJunction=false;
        LimidDomain.showMoral=false;
        activeCanvas.repaint();
    }
    
    void menuViewMoral_actionPerformed(ActionEvent e) {
        LimidDomain.showMoral=true;
        LimidDomain.showJunction=false;
        activeCanvas.repaint();
    }
    
    void menuViewTriangulated_actionPerformed(ActionEvent e) {
        LimidDomain.showMoral=true;
        LimidDomain.showJunction=false;
        activeCanvas.repaint();
    }
    
    /**
     * Note the argument order: the triangulated-view item comes before the moral one here, unlike
     * in the moralize and compile commands.
     */
    void triangulateButton_actionPerformed(ActionEvent e) {
        TriangulateCommand command=new TriangulateCommand(activeCanvas,menuViewTriangulated,menuViewMoral,menuViewJunction);
        history.addCommand(command);
    }
    
    void editNodeMenu_actionPerformed(ActionEvent e) {
        EditNodeCommand command=new EditNodeCommand(activeCanvas);
        history.addCommand(command);
    }
    
    /**
     * Only the first selected node is edited, and nothing happens when no node is selected.
     */
    void editNodeTable_actionPerformed(ActionEvent e) {
        NodeList nodes=activeCanvas.getSelectedNodes();
        if(nodes.size()>0){
            
            Node node= nodes.getFirst();
            NodeTableEditor editor=new NodeTableEditor(this,"Edit potential table for node "+node,true,node);
            editor.setVisible(true);
        }
        
    }
    
    /**
     * The menu entry Compile routes here, so compiling and building the junction tree are the same
     * action.
     */
    void junctionTreeButton_actionPerformed(ActionEvent e) {
        
        JunctionTreeCommand command=new JunctionTreeCommand(activeCanvas,menuViewMoral,menuViewTriangulated,menuViewJunction);
        history.addCommand(command);
    }
    
    void menuNetMoralize_actionPerformed(ActionEvent e) {
        this.moralizeButton_actionPerformed(e);
    }
    
    void menuNetTriangulate_actionPerformed(ActionEvent e) {
        this.triangulateButton_actionPerformed(e);
    }
    
    void menuNetCompile_actionPerformed(ActionEvent e) {
        this.junctionTreeButton_actionPerformed(e);
    }
    
    /**
     * Like the other network edits, a reordering goes through the history so it can be undone.
     */
    void menuNetOrdering_actionPerformed(ActionEvent e) {
        ReOrderingCommand command=new ReOrderingCommand(activeCanvas);
        history.addCommand(command);
    }
    
    /**
     * Requires a compiled model. A model that has been declared soluble gets a different dialog
     * title. Any other refusal from the model is shown with its own message.
     */
    void menuNetSPU_actionPerformed(ActionEvent e) {
        try{
            SPUResult result = activeLimid.singlePolicyUpdating();
            String title;
            if(activeLimid.hasBeenDeclaredSoluble())
                title="Optimization, soluble LIMID";
            else
                title="Optimization results";       
            ResultBrowser browser=new ResultBrowser(this,title,true,result);
            browser.setVisible(true);
            // Firing a propagation event lets monitor windows and other listeners refresh after
            // the optimization.
            activeCanvas.firePropagationPerformed(new PropagationEvent("Optimization"));
        }catch(MLPNetworkNotCompiledException ex){
            JOptionPane.showMessageDialog(this,"You must compile the model before you perform Single Policy Updating","Network not compiled",JOptionPane.ERROR_MESSAGE);
        }catch(MLPOperationNotAllowedException ex){
            JOptionPane.showMessageDialog(this,ex.getMessage(),"Unexpected error",JOptionPane.ERROR_MESSAGE);
        }
    }
    
    /**
     * Returns the chosen file with its extension forced, or null if the dialog is cancelled or
     * closed.
     */
    File getSaveFile(FileFilter filter){
        final String extension=(filter instanceof NetFileFilter) ? ".net" : ".xbn";
        JFileChooser chooser = new JFileChooser(){
            private static final long serialVersionUID=1;
            public void approveSelection(){
                int answer;
                File file=getSelectedFile();
                // The chooser appends the extension of the format being written, ".net" for a
                // NetFileFilter and ".xbn" otherwise, unless the name already ends in it in lower
                // or upper case. "model" becomes "model.xbn"; "model.Xbn" becomes "model.Xbn.xbn".
                if(!file.getName().endsWith(extension) && !file.getName().endsWith(extension.toUpperCase())){
                    setSelectedFile(new File(file.getAbsolutePath()+extension));
                    file=getSelectedFile();
                  
                }
                // Only an explicit NO keeps the chooser open. YES and closing the confirmation
                // dialog both approve the selection and overwrite the file.
                if(file!=null && file.exists()){
                    StringBuffer text=new StringBuffer("File "+file.getName());
                    text.append(" already exists. Do you want to overwrite existing file?");
                    answer=JOptionPane.showConfirmDialog(this,text.toString(),"File exists",JOptionPane.YES_NO_OPTION);
                    if(answer==JOptionPane.NO_OPTION) return;
                }
                super.approveSelection();
            }
        };
        
        chooser.setFileFilter(filter);
        int returnVal = chooser.showSaveDialog(this);
        // The returned file is the one already given the extension inside approveSelection.
        if(returnVal == JFileChooser.APPROVE_OPTION) {
            return chooser.getSelectedFile();
        }else{
            return null;
        }
        
    }
   
    /**
     * Returns the chosen file, or null if the dialog is cancelled or closed.
     */
    File getOpenFile(FileFilter filter){
        JFileChooser chooser = new JFileChooser();
        FileFilter filter2=new XMLFileFilter();
        chooser.setFileFilter(filter2);
        int returnVal = chooser.showOpenDialog(this);
        if(returnVal == JFileChooser.APPROVE_OPTION) {
            return chooser.getSelectedFile();
        }else{
            return null;
        }
        
    }
    
    
    
    /**
     * Sets only the junction flag and leaves showMoral as it was. It repaints the tab's component
     * rather than the canvas.
     */
    void menuViewJunction_actionPerformed(ActionEvent e) {
        LimidDomain.showJunction=true;
        tabbedPane.getSelectedComponent().repaint();
    }
    
    /**
     * The canvas takes the new file, and Save is enabled, before the write starts. A later Save
     * therefore targets this file whether or not this write succeeded. The tab title is updated
     * only after toStream completes without an IOException.
     */
    void menuFileSaveAs_actionPerformed(ActionEvent e) {
        File file=getSaveFile(new XMLFileFilter());
        if(file!=null){
            try{
                activeCanvas.setSaveFile(file);
                menuFileSave.setEnabled(true);
                saveButton.setEnabled(true);
                FileOutputStream fileOut=new FileOutputStream(file);
                // An OutputStreamWriter without a named charset encodes with the platform default.
                OutputStreamWriter stream = new OutputStreamWriter(fileOut);
                try{
                    activeLimid.toStream("",stream);
                    StringBuffer title=new StringBuffer(activeLimid.getName());
                    title.append(" [");
                    title.append(activeCanvas.getSaveFile().getCanonicalPath());
                    title.append("]");
                    // The title uses the same "name [canonical path]" format that addLimid builds.
                    tabbedPane.setTitleAt(tabbedPane.getSelectedIndex(),title.toString());
                }finally{
                    stream.close();
                }
                
            }catch(IOException exception){
                StringBuffer mes=new StringBuffer("Error writing to file ".concat(activeCanvas.getSaveFile().getName()));
                mes.append(": ");
                mes.append(exception.getMessage());
                JOptionPane.showMessageDialog(this,mes.toString() ,"File error",JOptionPane.ERROR_MESSAGE);
            }
        }
    }
    
    /**
     * Overwrites the tab's known file without asking. The menu item and the button are enabled
     * only while the active canvas has a save file.
     */
    void menuFileSave_actionPerformed(ActionEvent e) {
        try{
            FileOutputStream fileOut=new FileOutputStream(activeCanvas.getSaveFile());
            OutputStreamWriter stream = new OutputStreamWriter(fileOut);
            try{
                activeLimid.toStream("",stream);
            }finally{
                stream.close();
            }
        }catch(IOException exception){
            StringBuffer mes=new StringBuffer("Error writing to file ".concat(activeCanvas.getSaveFile().getName()));
            mes.append(": ");
            mes.append(exception.getMessage());
            JOptionPane.showMessageDialog(this,mes.toString() ,"File error",JOptionPane.ERROR_MESSAGE);
        }
        
    }
    
    void saveButton_actionPerformed(ActionEvent e) {
        menuFileSave_actionPerformed(e);
    }
    
    /**
     * A null file means the chooser was cancelled, and nothing is written. An IOException can only
     * come from inside the if block, so file is non-null in the catch.
     */
    void menuFileExport_actionPerformed(ActionEvent e) {
        File file=getSaveFile(new NetFileFilter());
        try{
            if(file!=null){
                activeLimid.toNetFile(file.getCanonicalPath());
            }
        }catch(IOException exception){
            StringBuffer mes=new StringBuffer("Error writing to file ".concat(file.getName()));
            mes.append(": ");
            mes.append(exception.getMessage());
            JOptionPane.showMessageDialog(this,mes.toString() ,"File error",JOptionPane.ERROR_MESSAGE);
        }
    }
    void menuNetEdit_actionPerformed(ActionEvent e) {
        NetworkPropertyCommand command=new NetworkPropertyCommand(activeCanvas);
        history.addCommand(command);
    }
    
    /**
     * Each failure type from reading or parsing gets its own dialog title. TokenMgrError is an
     * Error rather than an Exception, so it needs its own catch.
     */
    void menuFileOpen_actionPerformed(ActionEvent e) {
        JFileChooser chooser = new JFileChooser();
        FileFilter filter2=new XMLFileFilter();
        chooser.setFileFilter(filter2);
        int returnVal = chooser.showOpenDialog(this);
        if(returnVal == JFileChooser.APPROVE_OPTION) {
            try{
                File file=chooser.getSelectedFile();
                ModelReader reader=new ModelReader(file);
                LimidDomain limid=reader.readLimid();
                // Passing the file puts its path in the tab title. If the current tab's model is
                // empty, that tab is replaced.
                this.addLimid(limid,file);
            }catch(IOException ex){
                JOptionPane.showMessageDialog(this,ex.getMessage(),"Error reading input file",JOptionPane.ERROR_MESSAGE);
            }catch(ParseException ex){
                JOptionPane.showMessageDialog(this,ex.getMessage(),"Error parsing input file",JOptionPane.ERROR_MESSAGE);
            }catch(MLPDuplicateNodeNameException ex){
                JOptionPane.showMessageDialog(this,ex.getMessage(),"The input file contains duplicate node name(s)",JOptionPane.ERROR_MESSAGE);
            }catch(MLPOperationNotAllowedException ex){
                JOptionPane.showMessageDialog(this,ex.getMessage(),"Illegal edge in input file",JOptionPane.ERROR_MESSAGE);
            }catch(MLPNodeNotFoundException ex){
                JOptionPane.showMessageDialog(this,ex.getMessage(),"An edge refer to a non-existing node",JOptionPane.ERROR_MESSAGE);
            }catch(TokenMgrError er){
                JOptionPane.showMessageDialog(this,er.getMessage(),"Illegal token in file",JOptionPane.ERROR_MESSAGE);
            }
            
        }
    }
    
    void openButton_actionPerformed(ActionEvent e) {
        menuFileOpen_actionPerformed(e);
    }
    
    /**
     * Exit reuses this handler for every tab, so the same question appears once per tab during
     * Exit.
     */
    void menuFileClose_actionPerformed(ActionEvent e) {
        int answer;
        StringBuffer quest=new StringBuffer("Do you want to save LIMID ");
        quest.append(activeLimid.getName());
        quest.append(" before exit?");
        // YES saves with Save or Save As, NO discards, and CANCEL keeps the tab. Closing the
        // dialog keeps the tab as CANCEL does, and so does dismissing the Save As chooser.
        answer=JOptionPane.showConfirmDialog(this,quest.toString(),"Close model",JOptionPane.YES_NO_CANCEL_OPTION,JOptionPane.QUESTION_MESSAGE);
        if(answer==JOptionPane.YES_OPTION){
            if(activeCanvas.getSaveFile()!=null){
                menuFileSave_actionPerformed(e);
            }else{
                this.menuFileSaveAs_actionPerformed(e);
            }
        }
        // After YES, a non-null save file is what shows that a file was chosen or already known.
        // Removing the tab and then calling the handler moves activeCanvas to the tab at index 0.
        if(answer==JOptionPane.NO_OPTION || (answer==JOptionPane.YES_OPTION && activeCanvas.getSaveFile()!=null)){
            tabbedPane.removeTabAt(tabbedPane.getSelectedIndex());
            tabbedPane.setSelectedIndex(0);
            tabbedPane_stateChanged(new ChangeEvent(this));
        }
        
    }
    
    /**
     * Runs only when the tab's component is a JScrollPane. The visible viewport size is the area
     * the nodes are moved into.
     */
    void menuNetRelocate_actionPerformed(ActionEvent e) {
        TabbedPaneComponent tabComp=(TabbedPaneComponent)tabbedPane.getSelectedComponent();
        if(tabComp instanceof JScrollPane){
            JScrollPane scroll=(JScrollPane)tabbedPane.getSelectedComponent();
            Dimension size=scroll.getViewport().getSize();
            RelocateCommand command=new RelocateCommand(activeCanvas,size);
            history.addCommand(command);
        }
    }
    void helpButton_actionPerformed(ActionEvent e) {
        AboutBox ab = new AboutBox(this);
        ab.setVisible(true);
    }
    
    void menuHelpAbout_actionPerformed(ActionEvent e) {
        helpButton_actionPerformed(e);
    }
    
    /**
     * Opens one monitor per selected node that reports itself monitorable. Each monitor is
     * registered as a propagation listener on the active canvas, so later propagations update it
     * until a tab switch removes the monitors.
     */
    void showMonitorMenu_actionPerformed(ActionEvent e) {
        NodeList nodes=activeCanvas.getSelectedNodes();
        Iterator ite=nodes.iterator();
        while(ite.hasNext()){
            Node node=(Node)ite.next();
            if(node.isMonitorable()){
               MonitorWindow monitor=new MonitorWindow(this,"",false,node);
               PropagationListener listener=new PropagationListener(monitor);
               activeCanvas.addPropagationListener(listener);
               monitor.setVisible(true);
            }
        }
    }
    
    /**
     * Public entry point for other classes, which runs the same propagation as the Propagate menu
     * item.
     */
    public void propagate(ActionEvent e){
        this.menuNetPropagate_actionPerformed(e);
    }
    
    /**
     * Propagates the evidence entered so far and notifies listeners with the label "Propagate".
     */
    void menuNetPropagate_actionPerformed(ActionEvent e) {
        
        try{
            activeLimid.performFullPropagationWithEvidence();
            activeCanvas.firePropagationPerformed(new PropagationEvent("Propagate"));
        }catch(MLPNetworkNotCompiledException ex){
            JOptionPane.showMessageDialog(this,"You must compile the model before you perform a propagation","Network not compiled",JOptionPane.ERROR_MESSAGE);
        }catch(MLPOperationNotAllowedException ex){
            // Any other refusal is wrapped in MLPImpossibleException. The method declares no
            // throws clause, so that exception must be unchecked and reaches the Swing event
            // thread uncaught.
            throw new MLPImpossibleException(ex);
        }
    }
    
    /**
     * Uses the first selected node and casts it to LimidChanceNode, so the popup item needs a
     * chance node to be selected first.
     */
    void enterEvidenceMenu_actionPerformed(ActionEvent e) {
        LimidChanceNode node=(LimidChanceNode)activeCanvas.getSelectedNodes().getFirst();
        String[] labels=new String[node.getNumberOfStates()];
        for(int i=0;i<labels.length;i++){
            labels[i]=node.getStateLabel(i);
        }
        EvidenceDialog dialog=new EvidenceDialog(this,node);
        dialog.setVisible(true);
       
    }
    
    /**
     * Runs a full propagation and notifies listeners with the label "Initialize", so monitors show
     * the result.
     */
    void menuNetInitialize_actionPerformed(ActionEvent e) {
        try{
            activeLimid.performFullPropagation();
            activeCanvas.firePropagationPerformed(new PropagationEvent("Initialize"));
        }catch(MLPNetworkNotCompiledException ex){
            JOptionPane.showMessageDialog(this,"You must compile the model before you initialize the model","Network not compiled",JOptionPane.ERROR_MESSAGE);
        }catch(MLPOperationNotAllowedException ex){
            throw new MLPImpossibleException(ex);
        }
    }
    
    /**
     * Reports the result of the model's solubility check in a dialog, then repaints the canvas.
     */
    void menuNetReduce_actionPerformed(ActionEvent e) {
        try{
            boolean soluble = activeLimid.isSoluble();
            String solubility;
            if(soluble)
                solubility="The minimal reduction is soluble";
            else
                solubility="The minimal reduction is NOT soluble";
            JOptionPane.showMessageDialog(this,solubility,"Result of the reduction",JOptionPane.INFORMATION_MESSAGE);
            activeCanvas.repaint();
            
        }catch(MLPNetworkNotCompiledException ex){
            JOptionPane.showMessageDialog(this,"You must compile the model before you reduce the model","Network not compiled",JOptionPane.ERROR_MESSAGE);
        }catch(MLPOperationNotAllowedException ex){
            throw new MLPImpossibleException(ex);
        }
    }
     

    public JTabbedPane getPanels(){
        return tabbedPane;
    }
    /**
     * Returns the current toolbar field, which a framework GUI may have replaced during the last
     * tab switch.
     */
    public JToolBar getToolBar(){
        return toolBar;
    }
    
    /**
     * This method enters new license information
     */
    void menuHelpLicense_actionPerformed(ActionEvent e) {
        boolean notValid=true;
        while(notValid){
            LicenseValidator validator=new LicenseValidator(this,true);
            trial=validator.isLicenseTrial();
            notValid=!validator.isLicenseValid();
            // Both messages can appear in one pass, first the trial message and then the invalid
            // message.
            if(trial)
                JOptionPane.showMessageDialog(this, "Only full license information allowed","Trial license entered",JOptionPane.ERROR_MESSAGE);
            if(notValid)
                JOptionPane.showMessageDialog(this, "Invalid information entered","No valid license found",JOptionPane.ERROR_MESSAGE);
        }
        // Only a full license removes the menu item, so it cannot be used a second time.
        if(!trial){
            this.setTitle("Zalvatra LIMID editor");
            this.menuHelp.remove(menuHelpLicense);
        }
    }
    
//####################################################################################################
//     EXIT CONSTANT INTEGER: 9: Trial has expired. 8: No valid software option.
//####################################################################################################
  
    

    public void setForeignOwner(JFrame stepIn) {
        // Stored only. This class reads it back solely through getForeingOwner.
        foreignOwner=stepIn;
    }
    
    public JFrame getForeingOwner() {
        return foreignOwner;
    }

    
    /**
     * Runs Close for every tab that existed when Exit was chosen. The frame ends only if
     * afterwards a single tab with an empty model remains. If the user cancels for any model, its
     * tab survives, and the application stays open.
     */
    void menuFileExit_actionPerformed(ActionEvent e) {
      
        // The canvases are captured first because closing a tab shifts the indices of the tabs
        // after it. For example, with tabs A, B and C, closing A moves B to index 0.
        LimidCanvas[] canvases=new LimidCanvas[this.tabbedPane.getTabCount()];
        for(int i=0;i<canvases.length;i++){
             canvases[i]=((TabbedPaneComponent) tabbedPane.getComponentAt(i)).getActiveCanvas();       
        }
        
        for(int i=0;i<canvases.length;i++){
            int j=-1;
            boolean notFound=true;
            // find the current tab index of the i-th original canvas
            while(notFound && j<tabbedPane.getTabCount()-1){
                j++;
                LimidCanvas candidate=((TabbedPaneComponent) tabbedPane.getComponentAt(j)).getActiveCanvas();
                if(candidate==canvases[i])
                    notFound=false;
                
            }
            // If the canvas is no longer in the pane, the search stops at the last index, and that
            // tab is the one selected and offered for closing.
            tabbedPane.setSelectedIndex(j);
            menuFileClose_actionPerformed(e);
        
        }
        // Answering NO or saving for every model leaves just the empty model that was added when
        // the last tab closed, so the count is 1 and the model has no nodes.
        if(tabbedPane.getTabCount()==1 && activeLimid.getNodes().size()==0){
            if(disposePolicy){
                dispose();
                System.exit(0);
            }else{
                setVisible(false); 
            }
        }
      
    }
    /**
     * Always clears add-edge mode, whatever the argument. The status text changes only when
     * entering add mode, so callers set their own text otherwise.
     */
    public void setAddDraggableMode(boolean mode){
        activeCanvas.setAddChanceMode(mode);
        if(mode){
           statusBar.setText("Left-click where you want to add a new node");
        }
        activeCanvas.setAdEdgeMode(false);
    }
    
    /**
     * The group object is replaced on every tab switch, so a reference fetched earlier may be a
     * group this frame no longer uses.
     */
    public ButtonGroup getToggleButtons(){
        return toggleButtons;
    }
    public int getActualDraggableKey(){
        return actualDraggabbleKey;
    }
    public void setActualDraggableKey(int key){
         actualDraggabbleKey=key;
    }
    /**
     * Only a loaded framework GUI has extra state to refresh. For single-frame tabs this does
     * nothing.
     */
    public void updateGUIComponents(){
        if(multiGUI!=null){
              multiGUI.updateStateOfGUI();
        }
    }
    public LimidDomain getActiveLimid(){
        return activeLimid;
    }
    public LimidCanvas getActiveCanvas(){
        return activeCanvas;
    }
    public JTabbedPane getTabbedPane(){
        return tabbedPane;
    }
    
    /**
     * Requires a compiled model. The listener is registered on the active canvas, so propagations
     * there update the dialog. The dialog is opened through its own button handler rather than
     * through setVisible.
     */
    public void createBulkEvidenceInput(LimidDomain model,ActionEvent e){
        if(model.isCompiled()){
            
            BulkEvidenceEnteringDialog dialog=new BulkEvidenceEnteringDialog(this,model,chanceIcon,false);
            BulkPropagationListener listen=new BulkPropagationListener(dialog);
            // Registering the listener with the canvas and also handing it to the dialog links
            // both directions.
            activeCanvas.addPropagationListener(listen);
            dialog.setListener(listen);
            dialog.windowPanelButton_actionPerformed(e);
        }else{
            JOptionPane.showMessageDialog(this,"You must compile the model before you can enter evidence","Network not compiled",JOptionPane.ERROR_MESSAGE);
        }  
    }
    
    /**
     * For a multi-frame model, a new framework GUI instance takes over bulk evidence input. Any
     * other model uses createBulkEvidenceInput in this frame.
     */
    void menuNetEvidence_actionPerformed(ActionEvent e) {
        if(((TabbedPaneComponent) tabbedPane.getSelectedComponent()).getLimidModel() instanceof MultiFrameLimid){
           MultiFrameLimid model=(MultiFrameLimid)(((TabbedPaneComponent) tabbedPane.getSelectedComponent()).getLimidModel());
            try {
                Class frameworkClass=ClassLoader.getSystemClassLoader().loadClass(model.getFrameworkName());
                // This instance replaces multiGUI but is not given draggable products or toolbar
                // changes. Reflection failures below end the action without any message.
                multiGUI=(MultiFrameGUIComponents)frameworkClass.newInstance();
                multiGUI.setLimidFrame(this);
                multiGUI.createBulkEvidenceInput((LimidDomain)model,e);
            } catch(InstantiationException ex) {
                
            } catch(IllegalAccessException ex) {
            } catch(ClassNotFoundException ex) {
            }
           
        }else{
            this.createBulkEvidenceInput(activeCanvas.getLimid(),e); 
        }
    }
    
}
