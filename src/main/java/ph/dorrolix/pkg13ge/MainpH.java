/*
 * Walks a learner step by step through working out the pH of a solution of an acid, base,
 * ampholyte or salt typed in as a plain formula, with optional mass, amount, concentration and
 * volume. The constructor loads the acid–base and salt tables from bundled text resources into
 * static arrays, lays out the window with absolute bounds scaled from the screen size, and wires
 * the input panes and a single step button. On the first click EvaluateInput fills the paired
 * arrays HTMLinfo (text per step) and BTNinfo (next caption), going through SetupHTML4Salts or
 * SetupHTML4Mol_Ions, which call Getc to derive the concentration from the input fields. Later
 * clicks reveal one more step each, until the caption Saetz[1] makes the next click call Init and
 * start over. Static helpers turn flat formulas into HTML or pane styles and format numbers to a
 * set count of significant digits.
 */
package ph.dorrolix.pkg13ge;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Rectangle2D;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public class MainpH extends JFrame {

    /**
     * Parallel arrays filled by readFromJARFile mode 0: row i holds the four '&'-separated fields
     * of line i of the acid–base table, so pKa[i] belongs to Acid[i] and pKb[i] to its partner
     * Base[i]. Lookups return the row index and read the pK from the same row.
     */
    private static String[] pKa = new String[36];
    private static String[] Acid = new String[36];
    private static String[] Base = new String[36];
    private static String[] pKb = new String[36];
    /**
     * Whole comma-separated salt lines; field 1 is the salt formula, fields 2 and 3 the particles
     * whose effect on pH is described, field 4 an integer case code, and fields 5 and 6 the ions
     * of the dissolution equation.
     */
    private static String[] SaltsInfo = new String[133];
    /**
     * Step slots: HTMLinfo[i] is the text revealed by click i+1 and BTNinfo[i] the caption shown
     * after it; Init resets all seven to empty strings.
     */
    private static String[] HTMLinfo = new String[7];
    private static String[] BTNinfo = new String[7];
    /**
     * Sentence table; only indices 0 to 16 are filled. The button listener compares its caption
     * with Saetz[0] (evaluate) and Saetz[1] (start over), so these two captions steer the flow.
     */
    private static String[] Saetz = new String[20];
    /**
     * Popup texts for the two "i" markers, written by Getc when n or c had to be derived.
     */
    private static String[] n_info = new String[2];
    /**
     * HTML table cell(s) showing how c was obtained from the inputs (plain value or fraction),
     * built by Getc and spliced into the final pH formula; Init clears it.
     */
    private static String c_calc = "";

    private JTextPane FormelIn = new JTextPane();
    /**
     * DataIn[0] to DataIn[3] take m, n, c and V in that order, as placed by the layout loop below.
     */
    private JTextPane DataIn[] = new JTextPane[5];

    private JLabel jLblFro = new JLabel();
    private JLabel jLblCadre1 = new JLabel();

    /**
     * Headers 0 to 5 label the columns; jDataIn[6] sits in the M column of the input row and shows
     * the molar mass computed by Getc.
     */
    private JLabel jDataIn[] = new JLabel[7];

    private JLabel jLblCadre2 = new JLabel();
    private JLabel jLblInfos = new JLabel();
    /**
     * Small yellow "i" markers placed left of the n and c fields when Getc derived those values;
     * clicking one shows the matching n_info text.
     */
    private JLabel jLbl_nInfo[] = new JLabel[2];
    private JLabel jLblPopUp = new JLabel();

    private JButton BtnOk = new JButton("");

    private int larg;
    private int haut;

    /**
     * Significant digits for displayed numbers, and the reference digit count IsIntToXdigits uses
     * to decide between "=" and "≈".
     */
    public static int Precision = 3;
    /**
     * Largest font size that fits the screen, computed in the constructor; every later size and
     * position derives from it.
     */
    public static int MaxFontSize = 20;

    /**
     * Number of HTMLinfo entries already revealed; the click handler shows entries 0..steps and
     * then increments it.
     */
    private int steps;
    /**
     * Toggled 0/1 by the delete button; with 1, Init clears all inputs instead of only the derived
     * ones.
     */
    private int ShowDelFields = 0;

    private JScrollPane scroller;

    /**
     * Order matters here: the tables are loaded before Init runs any lookups, the font size is
     * fixed before any bounds are computed, and bounds of earlier components feed the positions of
     * later ones.
     */
    public MainpH() {

        String version = "1.02.05";
        boolean ShowUpdate = false;

        // Compares the first line of a remote text file with the version string; any IOException
        // (no network, no file) leaves ShowUpdate false.
        try {
            URL url = new URL("https://downloads.example/Java/pH_Wert_13GE.txt");
            InputStream is = url.openStream();
            InputStreamReader isr = new InputStreamReader(is, "UTF8");
            BufferedReader br = new BufferedReader(isr);
            String s = br.readLine();
            br.close();
            ShowUpdate = !s.equals(version);
        } catch (IOException ex) {
        }

        // A failure here is only logged; the table arrays then keep their null entries.
        try {
            readFromJARFile("ressources/SB.txt", 0);
            readFromJARFile("ressources/psalts.txt", 1);
        } catch (IOException ex) {
            Logger.getLogger(MainpH.class.getName()).log(Level.SEVERE, null, ex);
        }

        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

        setVisible(true);
        setResizable(false);
        getContentPane().setLayout(null);

        setTitle("pH-Wert 13GE");

        Saetz[0] = "Weiter";
        Saetz[1] = "Neues Beispiel";
        Saetz[2] = "Gleichung für die Protolyse angeben";
        Saetz[3] = "pH-Wert berechnen";
        Saetz[4] = "Formel für die Berechnung des pH-Wertes angeben";

        Saetz[5] = " wurde nicht in der Säure-Base-Tabelle gefunden.";
        Saetz[6] = "<sup>&nbsp;</sup><sub>&nbsp;</sub><br>";
        
        Saetz[7] = " ist ein Ampholyt, pK<sub>S</sub> = ";
        Saetz[8] = " und pK<sub>B</sub> = ";
        Saetz[9] = " verhält sich als schwache Base (weil pK<sub>S</sub> &gt; 15,74).";

        Saetz[10] = "pH = - log(c<font style=font-size:";
        Saetz[11] = " ist eine schwache Säure, sie geht mit Wasser eine teilweise Protolyse ein:";
        Saetz[12] = "<table><tr><td>pH = </td><td><p align=center>1<hr size=1 noshade><p align=center>2</td><td> &middot; pK<sub>S</sub> - </td><td><p align=center>1<hr size=1 noshade><p align=center>2</td><td> &middot; log(c<font style=font-size:";

        Saetz[13] = " ist eine schwache Base, sie ist nur teilweise protolysiert:";
        Saetz[14] = "<table><tr><td>pH = 14 - </td><td><p align=center>1<hr size=1 noshade><p align=center>2</td><td> &middot; pK<sub>B</sub> + </td><td><p align=center>1<hr size=1 noshade><p align=center>2</td><td> &middot; log(c<font style=font-size:";

        Saetz[15] = "pH = 14 + log(c<font style=font-size:";
        Saetz[16] = "Die Stoffmengenkonzentration ist zu gering, die Autoprotolyse des Wassers darf nicht vernachlässigt werden.";

        Toolkit tk = Toolkit.getDefaultToolkit();
        Dimension dimEcran = tk.getScreenSize();

        // Usable area is 95% of the screen, with 80 px taken off the height first; for a 1920x1080
        // screen larg = 1824 and haut = 950. haut is later replaced by the real frame height.
        larg = (int) (0.95f * dimEcran.width);
        haut = (int) (0.95f * (dimEcran.height - 80));

        // ****************************
        // MakeGlassPane
        // ****************************
        final JPanel glass = new JPanel();
        // The transparent glass pane with a null layout lets the yellow popup be placed at
        // absolute coordinates above all content.
        setGlassPane(glass);
        glass.setOpaque(false);
        glass.setVisible(true);
        glass.setLayout(null);

        jLblPopUp.setBounds(20, 20, 300, 50);
        jLblPopUp.setBackground(Color.yellow);
        jLblPopUp.setOpaque(true);
        jLblPopUp.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        glass.add(jLblPopUp);


        // ****************************
        // ToolBar
        // ****************************
        final JToolBar toolbar = new JToolBar();
        getContentPane().add(toolbar);

        JButton InfoButton = new JButton(new ImageIcon(getClass().getResource("ressources/InfoPict.png")));
        toolbar.add(InfoButton);
        InfoButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                JOptionPane.showMessageDialog(null, "<html>pH-Wert Berechnung 13GE " + version + "<br><br>kontakt@schule.example", "Info", JOptionPane.INFORMATION_MESSAGE, new ImageIcon(getClass().getResource("ressources/InfoDlg.png")));
            }
        });

        final JButton DelButton = new JButton(new ImageIcon(getClass().getResource("ressources/noDel.png")));
        DelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // The mode flips between 0 and 1 and the icon follows it; the new mode takes
                // effect at the next Init.
                ShowDelFields = (ShowDelFields + 1) % 2;
                if (ShowDelFields == 0) {
                    DelButton.setIcon(new ImageIcon(getClass().getResource("ressources/noDel.png")));
                } else {
                    DelButton.setIcon(new ImageIcon(getClass().getResource("ressources/yDel.png")));
                }
            }
        });
        toolbar.add(DelButton);

        JButton DataInfoButton = new JButton(new ImageIcon(getClass().getResource("ressources/Datainfo.png")));
        DataInfoButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // Lists only the salt table: field 1 of every salt line, sorted alphabetically by
                // plain text and then rendered through HTMLFormel one per line.
                String InfoHtml = "<html><body>Vom Programm erkannte Salze, Säuren und Basen:<br><br>";
                String[] SortIt = new String[SaltsInfo.length];
                for (int counter = 0; counter < SaltsInfo.length; counter++) {
                    SortIt[counter] = NthField(SaltsInfo[counter], ",", 1);
                }
                Arrays.sort(SortIt);
                for (int counter = 0; counter < SaltsInfo.length; counter++) {
                    InfoHtml = InfoHtml + HTMLFormel(SortIt[counter]) + "<br>";
                }
                jLblInfos.setText(InfoHtml);
            }
        });
        toolbar.add(DataInfoButton);

        JButton ExitButton = new JButton(new ImageIcon(getClass().getResource("ressources/ExitPict.png")));
        ExitButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                System.exit(0);
            }
        });
        toolbar.add(ExitButton);
        getContentPane().add(toolbar);

        // The toolbar spans the frame width at the top; the input frame below starts at y = 48.
        toolbar.setBounds(7, 0, larg - 10, 46);
        toolbar.setFloatable(false);


        // ****************************
        // Screen Layout
        // ****************************
        for (int k = 0; k < 2; k++) {
            // Two markers, index 0 for the derived n and index 1 for the derived c; Getc sets
            // their bounds and visibility.
            jLbl_nInfo[k] = new JLabel("i");
            jLbl_nInfo[k].setBackground(Color.yellow);
            jLbl_nInfo[k].setOpaque(true);
            jLbl_nInfo[k].setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
            jLbl_nInfo[k].setHorizontalAlignment(SwingConstants.CENTER);
            getContentPane().add(jLbl_nInfo[k]);

            // Copied into a final local so the anonymous listener can capture the loop index.
            final int kk = k;
            jLbl_nInfo[k].addMouseListener(new MouseListener() {
                public void mouseClicked(MouseEvent e) {
                    jLblPopUp.setText(n_info[kk]);
                    // The popup appears at the marker's x, 50 px above it, with a fixed 300 x 50
                    // size; it is hidden again when the mouse leaves the input frame or at Init.
                    jLblPopUp.setBounds(jLbl_nInfo[kk].getBounds().x,jLbl_nInfo[kk].getBounds().y - 50, 300, 50);
                    jLblPopUp.setVisible(true);
                }

                public void mousePressed(MouseEvent e) {
                }

                public void mouseReleased(MouseEvent e) {
                }

                public void mouseEntered(MouseEvent e) {
                }

                public void mouseExited(MouseEvent e) {
                }

            });
        }
        
        // Replaces the pane created by the field initializer, so listeners must be added after
        // this line.
        FormelIn = new JTextPane();
        FormelIn.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        FormelIn.setContentType("text/plain");
        getContentPane().add(FormelIn);
        // Tab is handled by Tabs in the key listener below, which consumes it and moves focus
        // instead of inserting a tab character.
        FormelIn.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, null);
        FormelIn.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, null);
        // Only insertions trigger restyling; deleting text leaves the styles of the remaining
        // characters as they were.
        FormelIn.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent de) {
                DoChanges(FormelIn);
            }

            public void removeUpdate(DocumentEvent de) {
            }

            public void changedUpdate(DocumentEvent de) {
            }
        });
        FormelIn.addKeyListener(new KeyListener() {
            public void keyTyped(KeyEvent ke) {
                Tabs(ke, FormelIn);
            }

            public void keyPressed(KeyEvent ke) {
            }

            public void keyReleased(KeyEvent ke) {
            }
        });

        // Tries sizes 12 to 63 and stops at the first one where 75 widths or 30 heights of "O" no
        // longer fit, keeping the size before it; assigning 64 ends the loop. If, say, "O" is 25
        // px wide at size 25 and larg is 1824, 75 x 25 = 1875 exceeds it and MaxFontSize becomes
        // 24. If no size overflows, the default of 20 stays.
        Font font = new Font("Arial", Font.PLAIN, 12);
        for (int i = 12; i < 64; i++) {
            font = new Font("Arial", Font.PLAIN, i);
            FontMetrics metrics = new FontMetrics(font) {
            };
            Rectangle2D bounds = metrics.getStringBounds("O", null);
            if ((int) (75 * bounds.getWidth()) > larg || (int) (30 * bounds.getHeight()) > haut) {
                MaxFontSize = i - 1;
                i = 64;
            }
        }
        // The components take the size the layout is computed with.
        font = new Font("Arial", Font.PLAIN, MaxFontSize);

        getContentPane().add(jLblFro);
        jLblFro.setFont(font);
        // The height is twice the text height measured before the text is set.
        jLblFro.setBounds(20, 48, larg - 40, 2 * FontWH("Arial", MaxFontSize, jLblFro.getText()).y);
        jLblFro.setText("Gib jeweils die Formel (Molekül, Salz oder Ion) und die bekannten Daten an:");

        // Width of eight "O"s serves as the unit column width for every input field and header.
        final int ColW = FontWH("Arial", MaxFontSize, "OOOOOOOO").x;

        for (int k = 0; k < DataIn.length; k++) {
            final int ii = k;
            
            DataIn[k] = new JTextPane();
            DataIn[k].setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
            DataIn[k].setFont(font);
            getContentPane().add(DataIn[k]);

            DataIn[k].setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, null);
            DataIn[k].setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, null);
            DataIn[ii].getDocument().addDocumentListener(new DocumentListener() {
                public void insertUpdate(DocumentEvent de) {
                    DoChanges(DataIn[ii]);
                }

                public void removeUpdate(DocumentEvent de) {
                }

                public void changedUpdate(DocumentEvent de) {
                }
            });
            DataIn[ii].addKeyListener(new KeyListener() {
                public void keyTyped(KeyEvent ke) {
                    Tabs(ke, DataIn[ii]);
                }

                public void keyPressed(KeyEvent ke) {
                }

                public void keyReleased(KeyEvent ke) {
                }
            });

        }

        for (int k = 0; k < 7; k++) {
            jDataIn[k] = new JLabel();
            jDataIn[k].setFont(font);
            jDataIn[k].setHorizontalAlignment(SwingConstants.CENTER);
            getContentPane().add(jDataIn[k]);
        }

        // The formula header is one and a half columns wide and slightly overlaps the bottom of
        // the instruction label; its height, twice an "O", sets the header row height.
        jDataIn[0].setBounds(20, jLblFro.getBounds().y + jLblFro.getBounds().height - 10, 3 * ColW / 2, 2 * FontWH("Arial", MaxFontSize, "O").y);
        jDataIn[0].setText("<html><body>Formel<sup>&nbsp;</sup></body></html>");
        jDataIn[1].setText("<html><body>m (g)<sup>&nbsp;</sup></body></html>");
        jDataIn[2].setText("<html><body>n (mol)<sup>&nbsp;</sup></body></html>");
        jDataIn[3].setText("<html><body>c (mol &middot; L<sup>-1</sup>)</body></html>");
        jDataIn[4].setText("<html><body>V (mL)<sup>&nbsp;</sup></body></html>");
        jDataIn[5].setText("<html><body>M (g &middot; mol<sup>-1</sup>)</body></html>");

        // Each header starts 20 px to the right of the previous one, giving the m, n, c, V, M
        // columns.
        for (int k = 1; k < 6; k++) {
            jDataIn[k].setBounds(jDataIn[k - 1].getBounds().x + jDataIn[k - 1].getBounds().width + 20, jDataIn[0].getBounds().y, ColW, jDataIn[0].getBounds().height);
        }

        // Input field height is 2.2 times the "O" height in integer arithmetic, e.g. 23 px gives
        // 22 * 23 / 10 = 50.
        final int th = 22 * FontWH("Arial", MaxFontSize, "O").y / 10;
        FormelIn.setFont(font);
        FormelIn.setBounds(20, jLblFro.getBounds().y + jLblFro.getBounds().height + 3 * FontWH("Arial", MaxFontSize, "O").y / 2, 3 * ColW / 2, th);

        DataIn[0].setFont(font);
        // Each DataIn[k] sits under header jDataIn[k+1], so the field order is m, n, c, V.
        DataIn[0].setBounds(jDataIn[1].getBounds().x, FormelIn.getBounds().y, ColW, th);

        for (int k = 1; k < 4; k++) {
            DataIn[k].setFont(font);
            DataIn[k].setBounds(jDataIn[k + 1].getBounds().x, DataIn[0].getBounds().y, ColW, th);
        }

        // The molar-mass label takes the x after the V header, which is the M column, and the y of
        // the input row.
        jDataIn[6].setBounds(jDataIn[4].getBounds().x + jDataIn[4].getBounds().width + 20, DataIn[0].getBounds().y, ColW, jDataIn[0].getBounds().height);

        jLblCadre1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        getContentPane().add(jLblCadre1);
        // The framed area encloses the instruction text, the header row and the input row.
        jLblCadre1.setBounds(10, 48, larg - 20, jLblFro.getBounds().height + jDataIn[0].getBounds().height + FormelIn.getBounds().height);

        jLblCadre1.addMouseListener(new MouseListener() {
            public void mouseClicked(MouseEvent e) {
            }

            public void mousePressed(MouseEvent e) {
            }

            public void mouseReleased(MouseEvent e) {
            }

            public void mouseEntered(MouseEvent e) {
            }

            // Leaving the input frame hides any open "i" popup.
            public void mouseExited(MouseEvent e) {
                jLblPopUp.setVisible(false);
            }

        });

        jLblCadre2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        getContentPane().add(jLblCadre2);

        getContentPane().add(jLblInfos);
        jLblInfos.setFont(font);
        jLblInfos.setOpaque(true);
        jLblInfos.setVerticalAlignment(SwingConstants.TOP);
        getContentPane().add(BtnOk);
        BtnOk.setFont(font);

        // The step button is 48 "O"s wide; its second setBounds fixes its final place, 3.5 "O"
        // heights above the bottom of the usable area.
        int BtnW = FontWH("Arial", MaxFontSize, "OOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOO").x;
        BtnOk.setBounds((larg - BtnW) / 2, jLblCadre2.getBounds().y + jLblCadre2.getBounds().height + 20, BtnW, th);
        BtnOk.setBounds((larg - BtnW) / 2, haut - 7 * FontWH("Arial", MaxFontSize, "O").y / 2, BtnW, 2 * FontWH("Arial", MaxFontSize, "O").y);

        scroller = new JScrollPane(jLblInfos, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // The scrollable result area fills the gap between the input frame and the step button,
        // leaving 10 px above the button.
        scroller.setBounds(10, jLblCadre1.getBounds().y + jLblCadre1.getBounds().height, jLblCadre1.getBounds().width, BtnOk.getBounds().y - jLblCadre1.getBounds().y - jLblCadre1.getBounds().height - 10);
        getContentPane().add(scroller);
        jLblCadre2.setBounds(10, jLblCadre1.getBounds().y + jLblCadre1.getBounds().height, jLblCadre1.getBounds().width, scroller.getBounds().height);

        // On the first click the caption is Saetz[0], so EvaluateInput fills the step arrays;
        // every click then rebuilds the text from entries 0..steps. Entries longer than 8
        // characters that do not end in "</table>" get the spacer line Saetz[6]. If the caption is
        // Saetz[1] the round restarts through Init; otherwise the text is shown, the caption
        // becomes BTNinfo[steps] and steps grows by one. Example: weak acid, no salt: click 1
        // shows entry 0, then clicks 2 to 4 add the equation, the formula and the value.
        BtnOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                if (BtnOk.getText().equals(Saetz[0])) {
                    EvaluateInput();
                }

                String InfoHtml = "<html><body>";

                for (int i = 0; i < steps + 1; i++) {
                    InfoHtml += HTMLinfo[i];
                    if (HTMLinfo[i].length() > 8 && !HTMLinfo[i].substring(HTMLinfo[i].length() - 8).equals("</table>")) {
                        InfoHtml += Saetz[6];
                    }
                }

                InfoHtml += "</body></html>";

                if (BtnOk.getText().equals(Saetz[1])) {
                    Init();
                } else {
                    jLblInfos.setText(InfoHtml);
                    BtnOk.setText(BTNinfo[steps]);
                    steps++;
                }
            }
        });

        // The frame height is cut to end 40 px below the button, replacing the screen-based
        // height.
        haut = BtnOk.getBounds().y + BtnOk.getBounds().height + 40;

        // Init resets the fields and step arrays before the frame gets its final size.
        Init();
        setSize(larg, haut);

        if (ShowUpdate) {
            JEditorPane jep = new JEditorPane("text/html",
                    "<html>Eine neuere Version steht zur Verf&uuml;gung:<br><br>"
                    + "<a href=''>https://downloads.example/Java/javapgrs.htm</a></html>");

            jep.setEditable(false);
            jep.setOpaque(false);

            // Opens the download page in the desktop browser, or runs xdg-open where Desktop is
            // not supported; failures in either way are ignored.
            jep.addHyperlinkListener(new HyperlinkListener() {
                public void hyperlinkUpdate(HyperlinkEvent hle) {
                    if (HyperlinkEvent.EventType.ACTIVATED.equals(hle.getEventType())) {
                        if (Desktop.isDesktopSupported()) {
                            Desktop desktop = Desktop.getDesktop();
                            try {
                                desktop.browse(new URI("https://downloads.example/Java/javapgrs.htm"));
                            } catch (IOException | URISyntaxException e) {
                            }
                        } else {
                            Runtime runtime = Runtime.getRuntime();
                            try {
                                runtime.exec("xdg-open https://downloads.example/Java/javapgrs.htm");
                            } catch (IOException e) {
                            }
                        }
                    }
                }
            });

            JOptionPane.showMessageDialog(null, jep, "Info", JOptionPane.INFORMATION_MESSAGE, new ImageIcon(getClass().getResource("ressources/InfoDlg.png")));

        }

    }

    /**
     * Starts a new round: fields are made editable and restyled, markers and popup hidden, step
     * arrays emptied, caption set to Saetz[0], steps set to 0 and c_calc cleared. When
     * ShowDelFields is 1 all inputs are cleared. Otherwise only fields whose colour is not black
     * are cleared, i.e. values Getc wrote in blue and inputs it marked red, while the user's own
     * black entries stay. The colour is reset to black after that test, so the order of these
     * lines matters.
     */
    private void Init() {

        FormelIn.setEditable(true);
        if (ShowDelFields == 1) {
            FormelIn.setText("");
        }
        DoChanges(FormelIn);

        for (int k = 0; k < 2; k++) {
            jLbl_nInfo[k].setVisible(false);
        }
        jLblPopUp.setVisible(false);

        for (int k = 0; k < DataIn.length; k++) {
            if (ShowDelFields == 1) {
                DataIn[k].setText("");
            } else {
                if (DataIn[k].getForeground() != Color.black) {
                    DataIn[k].setText("");
                }
            }
            DataIn[k].setEditable(true);
            DataIn[k].setForeground(Color.black);
            DoChanges(DataIn[k]);
        }

        for (int k = 0; k < HTMLinfo.length; k++) {
            HTMLinfo[k] = "";
            BTNinfo[k] = "";
        }

        jDataIn[6].setText("");
        BtnOk.setText(Saetz[0]);
        steps = 0;

        jLblInfos.setText("");
        c_calc = "";

        FormelIn.requestFocusInWindow();
        FormelIn.requestFocus();

    }

    /**
     * Locks all inputs so the values Getc reads and writes stay fixed for the whole round.
     */
    private void EvaluateInput() {

        for (int k = 0; k < DataIn.length; k++) {
            DataIn[k].setEditable(false);
        }
        FormelIn.setEditable(false);

        String s1 = FormelIn.getText().trim();
        if (!s1.equals("")) {

            // The bare ions Al3+ and Fe3+ are replaced by their hexaaqua complexes so they match
            // the table entries.
            if (s1.equals("Al3+")) {
                s1 = "[Al(H2O)6]3+";
            }

            if (s1.equals("Fe3+")) {
                s1 = "[Fe(H2O)6]3+";
            }

            // The salt table is checked before the acid–base table, so a formula found in both is
            // treated as a salt.
            if (IsItASalt(s1) > -1) {
                SetupHTML4Salts();
            } else {
                SetupHTML4Mol_Ions(s1, 0, "", 0);
            }
        } else {
            // An empty formula has no steps: the next click starts a new example.
            BTNinfo[0] = Saetz[1];
        }
    }

    /**
     * Re-reads the formula from the pane, so the Al3+/Fe3+ mapping of EvaluateInput is not applied
     * to salts. Entries 0 and 1 give the dissolution and its equation. The case code in field 4
     * picks entry 2: 1 and 2 give an extremely weak base in field 3; 3, 7, 8 and 9 an extremely
     * weak acid in field 3; 4 a weak acid and base that cancel; 5 and 6 a neutral solution. Codes
     * 4 to 6 end after entry 2. Any other code passes field 2 on, with offset 2, so its steps
     * continue in slots 2 and up.
     */
    private void SetupHTML4Salts() {

        String sSalt;
        String s1 = FormelIn.getText().trim();
        sSalt = s1;
        int k = IsItASalt(s1);

        HTMLinfo[0] = HTMLFormel(s1) + " ist ein Salz, welches sich vollständig im Wasser aufl&ouml;st:";
        BTNinfo[0] = "Gleichung für das Auflösen des Salzes angeben";

        HTMLinfo[1] = HTMLFormel(NthField(SaltsInfo[k], ",", 1)) + "(s)  \u2192  " + HTMLFormel(NthField(SaltsInfo[k], ",", 5)) + "(aq) + " + HTMLFormel(NthField(SaltsInfo[k], ",", 6)) + "(aq)";
        BTNinfo[1] = "Einfluss der Teilchen auf den pH-Wert angeben";

        // Integer.valueOf throws NumberFormatException if field 4 of the salt line is not an
        // integer.
        int kSalt = Integer.valueOf(NthField(SaltsInfo[k], ",", 4));

        if (kSalt == 1) {
            HTMLinfo[2] = HTMLFormel(NthField(SaltsInfo[k], ",", 3)) + "(aq) ist eine extrem schwache Base (pK<sub>B</sub> &gt; 15,74) und hat deshalb keinen Einfluss auf den pH-Wert.";
        }
        if (kSalt == 2) {
            HTMLinfo[2] = HTMLFormel(NthField(SaltsInfo[k], ",", 3)) + "(aq) gilt als extrem schwache Base (pK<sub>B</sub> = 15,32) und hat deshalb keinen Einfluss auf den pH-Wert.";
        }
        if (kSalt == 3 || kSalt == 7 || kSalt == 8 || kSalt == 9) {
            HTMLinfo[2] = HTMLFormel(NthField(SaltsInfo[k], ",", 3)) + "(aq) ist eine extrem schwache Säure (pK<sub>S</sub> &gt; 15,74) und hat deshalb keinen Einfluss auf den pH-Wert.";
        }
        if (kSalt == 4) {
            HTMLinfo[2] = HTMLFormel(NthField(SaltsInfo[k], ",", 2)) + "(aq) ist eine schwache Säure (pK<sub>S</sub> = 9,25), " + HTMLFormel(NthField(SaltsInfo[k], ",", 3)) + " ist eine schwache Base (pK<sub>B</sub> = 9,25), beide neutralisieren sich, deshalb keinen Einfluss auf den pH-Wert (&#8776; 7, neutral).";
        }
        if (kSalt == 5) {
            HTMLinfo[2] = HTMLFormel(NthField(SaltsInfo[k], ",", 3)) + "(aq) ist eine extrem schwache Säure (pK<sub>S</sub> &gt; 15,74), " + HTMLFormel(NthField(SaltsInfo[k], ",", 2)) + "(aq) ist eine extrem schwache Base (pK<sub>B</sub> &gt; 15,74).<sup>&nbsp;</sup><sub>&nbsp;</sub><br>Der pH-Wert der Lösung ist neutral (&#8776; 7).";
        }
        if (kSalt == 6) {
            HTMLinfo[2] = HTMLFormel(NthField(SaltsInfo[k], ",", 2)) + "(aq) gilt als extrem schwache Base (pK<sub>B</sub> = 15,32), " + HTMLFormel(NthField(SaltsInfo[k], ",", 3)) + "(aq) ist eine extrem schwache Säure (pK<sub>S</sub> &gt; 15,74).<sup>&nbsp;</sup><sub>&nbsp;</sub><br>Der pH-Wert der Lösung ist neutral (&#8776; 7).";
        }

        if (kSalt == 4 || kSalt == 5 || kSalt == 6) {
            BTNinfo[2] = Saetz[1];
        } else {
            s1 = NthField(SaltsInfo[IsItASalt(s1)], ",", 2);

            // The spacer line separates the salt sentence from the text the next method appends to
            // entry 2.
            HTMLinfo[2] += Saetz[6];

            SetupHTML4Mol_Ions(s1, 2, sSalt, kSalt);
        }
    }

    /**
     * Builds the steps for one formula, writing into slots of+0 to of+3; of is 0 for a plain
     * formula and 2 when called for a salt. sSalt is the salt formula or "" and kSalt its case
     * code. The formula is treated as an ampholyte if it appears in both the acid and base
     * columns, else as an acid, else as a base, else as unknown. Getc receives the salt formula
     * when there is one, because the entered mass and the molar mass refer to the salt. Getc
     * writes to the input fields and c_calc, so each branch calls it once.
     */
    private void SetupHTML4Mol_Ions(String s1, int of, String sSalt, int kSalt) {

        double c;

        if (IsItAnAcid(s1) > -1 && IsItABase(s1) > -1) {
            // a molecule that is both an acid and a base = ampholyte
            if (sSalt.equals("")) {
                c = Getc(s1);
            } else {
                c = Getc(sSalt);
            }

            int ka = IsItAnAcid(s1);
            double da = Double.valueOf(pKa[ka]);

            int kb = IsItABase(s1);
            double db = Double.valueOf(pKb[kb]);

            HTMLinfo[0 + of] += HTMLFormel(s1) + Saetz[7] + pKa[ka] + Saetz[8] + pKb[kb];

            // NH3 is handled as a weak base via its pKb; its value comes from htm4_pHc_wB.
            if (s1.equals("NH3")) {
                // weak base
                HTMLinfo[0 + of] += Saetz[6] + HTMLFormel(s1) + Saetz[9];

                BTNinfo[0 + of] = Saetz[4];
                HTMLinfo[1 + of] = Saetz[14] + (MaxFontSize / 2) + "px>Base</font>)</td></tr></table>";

                if (c != 0) {
                    BTNinfo[1 + of] = Saetz[3];
                    BTNinfo[2 + of] = Saetz[1];
                    if (c < 1e-006) {
                        HTMLinfo[2 + of] = Saetz[16];
                    } else {
                        HTMLinfo[2 + of] = htm4_pHc_wB(db, c);
                    }
                } else {
                    BTNinfo[1 + of] = Saetz[1];
                }

            } else if (s1.equals("OH-")) {
                // very strong base
                HTMLinfo[0 + of] += Saetz[6] + HTMLFormel(s1) + " verhält sich als extrem starke Base.";
                BTNinfo[0 + of] = Saetz[4];
                HTMLinfo[1 + of] = Saetz[15] + (MaxFontSize / 2) + "px>" + HTMLFormel(s1) + "</font>)";

                if (c != 0) {
                    BTNinfo[1 + of] = Saetz[3];
                    BTNinfo[2 + of] = Saetz[1];

                    if (sSalt.equals("")) {
                        HTMLinfo[2 + of] = "<table><tr><td>pH = 14 + log(</td>" + c_calc + "<td>) = 14 + log(" + Exact_C(c) + IxStellen(Double.toString(c), Precision, 1, true) + ")" + ShowpHround(14.0 + Math.log10(c)) + ExactOrApprox_pHvalue(14.0 + Math.log10(c)) + Saetz[6] + "</td></tr></table>";
                    } else {
                        if (kSalt == 7) {
                            HTMLinfo[1 + of] = HTMLFormel(sSalt) + " ist eine einwertige Base." + Saetz[6];
                            HTMLinfo[1 + of] += Saetz[15] + (MaxFontSize / 2) + "px>" + HTMLFormel(sSalt) + "</font>)";
                            if (c != 0) {
                                if (c < 1e-006) {
                                    HTMLinfo[2 + of] = Saetz[16];
                                } else {
                                    if (14.0 + Math.log10(c) > 14.0) {
                                        HTMLinfo[2 + of] = "Die Stoffmengenkonzentration ist zu gross um einen korrekten pH-Wert zu berechnen.";
                                    } else {
                                        HTMLinfo[2 + of] = "<table><tr><td>pH = 14 + log(</td>" + c_calc + "<td>) = 14 + log(" + Exact_C(c) + IxStellen(Double.toString(c), Precision, 1, true) + ")" + ShowpHround(14.0 + Math.log10(c)) + ExactOrApprox_pHvalue(14.0 + Math.log10(c)) + Saetz[6] + "</td></tr></table>";
                                    }
                                }
                            }
                        }
                        if (kSalt == 8) {
                            HTMLinfo[1 + of] = HTMLFormel(sSalt) + " ist eine zweiwertige Base." + Saetz[6];
                            HTMLinfo[1 + of] += "pH = 14 + log(2 &middot; c<font style=font-size:" + (MaxFontSize / 2) + "px>" + HTMLFormel(sSalt) + "</font>)";
                            if (c != 0) {
                                if (c < 1e-006) {
                                    HTMLinfo[2 + of] = Saetz[16];
                                } else {
                                    if (14.0 + Math.log10(2 * c) > 14.0) {
                                        HTMLinfo[2 + of] = "Die Stoffmengenkonzentration ist zu gross um einen korrekten pH-Wert zu berechnen.";
                                    } else {
                                        HTMLinfo[2 + of] = "<table><tr><td>pH = 14 + log(2 &middot; </td>" + c_calc + "<td>) = 14 + log(2 &middot; " + Exact_C(c) + IxStellen(Double.toString(c), Precision, 1, true) + ")" + ShowpHround(14.0 + Math.log10(2.0 * c)) + ExactOrApprox_pHvalue(14.0 + Math.log10(2.0 * c)) + Saetz[6] + "</td></tr></table>";
                                    }
                                }
                            }
                        }
                    }
                } else {
                    BTNinfo[1 + of] = Saetz[1];
                }
            } else {

                // For other ampholytes only the comparison of pKa with pKb and the matching
                // protolysis equation are shown; the round then ends. With pKa < pKb the conjugate
                // base of the acid row is used, otherwise the conjugate acid of the base row.
                if (da < db) {
                    HTMLinfo[0 + of] += Saetz[6] + "Weil pK<sub>S</sub> &lt; pK<sub>B</sub> verhält sich " + HTMLFormel(s1) + " als schwache Säure:";
                    HTMLinfo[1 + of] = HTMLFormel(s1) + HTMLFormel(" + H2O \u2192 H3O+ + " + Base[ka]);
                } else if (da > db) {
                    HTMLinfo[0 + of] += Saetz[6] + "Weil pK<sub>S</sub> &gt; pK<sub>B</sub> verhält sich " + HTMLFormel(s1) + " als schwache Base:";
                    HTMLinfo[1 + of] = HTMLFormel(s1) + HTMLFormel(" + H2O \u2192 OH- + " + Acid[kb]);
                } else {
                    HTMLinfo[0 + of] += Saetz[6] + "Weil pK<sub>S</sub> = pK<sub>B</sub> verhält sich " + HTMLFormel(s1) + " neutral (Autoprotolyse des Wassers):";
                    HTMLinfo[1 + of] = HTMLFormel(s1) + HTMLFormel(" + H2O \u2192 OH- + " + Acid[kb]);
                }
                BTNinfo[0 + of] = Saetz[2];
                BTNinfo[1 + of] = Saetz[1];

            }

        } else if (IsItAnAcid(s1) > -1) {

            if (sSalt.equals("")) {
                c = Getc(s1);
            } else {
                c = Getc(sSalt);
            }

            int k1 = IsItAnAcid(s1);
            double d = Double.valueOf(pKa[k1]);

            BTNinfo[0 + of] = Saetz[2];
            BTNinfo[1 + of] = Saetz[4];

            if (d < 0.0) {
                // H3O+ skips the equation step; pH = -log c, e.g. c = 0.05 gives 1.30. A negative
                // result (c above 1) gets the "too large" text.
                if (s1.equals("H3O+")) {
                    BTNinfo[0 + of] = Saetz[4];
                    HTMLinfo[0 + of] = HTMLFormel(s1) + " ist die stärkste Säure, die im Wasser gebildet werden kann.";
                    HTMLinfo[1 + of] = Saetz[10] + (MaxFontSize / 2) + "px>H<sub>3</sub>O<sup>+</sup></font>) = - log(c<font style=font-size:" + (MaxFontSize / 2) + "px>" + HTMLFormel(s1) + "</font>)";

                    if (c != 0) {
                        BTNinfo[1 + of] = Saetz[3];
                        BTNinfo[2 + of] = Saetz[1];

                        if (c < 1e-006) {
                            HTMLinfo[2 + of] = Saetz[16];
                        } else {
                            if (-Math.log10(c) < 0.0) {
                                HTMLinfo[2 + of] = "Die Stoffmengenkonzentration ist zu gross um einen korrekten pH-Wert zu berechnen.";
                            } else {
                                HTMLinfo[2 + of] = "<table><tr><td>pH = - log(</td>" + c_calc + "<td>) = - log(" + Exact_C(c) + IxStellen(Double.toString(c), Precision, 1, true) + ")" + ShowpHround(-Math.log10(c)) + ExactOrApprox_pHvalue(-Math.log10(c)) + Saetz[6] + "</td></tr></table>";
                            }
                        }
                    } else {
                        BTNinfo[1 + of] = Saetz[1];
                    }
                } else {
                    // the acid is strong
                    HTMLinfo[0 + of] = HTMLFormel(s1) + " ist eine starke Säure, sie ist vollständig protolysiert:";
                    HTMLinfo[1 + of] = HTMLFormel(s1) + HTMLFormel(" + H2O \u2192 H3O+ + " + Base[k1]);
                    if (s1.equals("H2SO4")) {
                        HTMLinfo[2 + of] = "Die Lösung ist sauer, pH-Werte für mehrwertige Säuren stehen nicht auf dem Programm der 1GGE!";
                        BTNinfo[2 + of] = Saetz[1];
                    } else {
                        HTMLinfo[2 + of] = Saetz[10] + (MaxFontSize / 2) + "px>H<sub>3</sub>O<sup>+</sup></font>) = - log(c<font style=font-size:" + (MaxFontSize / 2) + "px>" + HTMLFormel(s1) + "</font>)";
                        if (c != 0) {
                            BTNinfo[2 + of] = Saetz[3];
                            BTNinfo[3 + of] = Saetz[1];

                            if (c < 1e-006) {
                                HTMLinfo[3 + of] = Saetz[16];
                            } else {
                                if (-Math.log10(c) < 0.0) {
                                    HTMLinfo[3 + of] = "Die Stoffmengenkonzentration ist zu gross um einen korrekten pH-Wert zu berechnen.";
                                } else {
                                    HTMLinfo[3 + of] = "<table><tr><td>pH = - log(</td>" + c_calc + "<td>) = - log(" + Exact_C(c) + IxStellen(Double.toString(c), Precision, 1, true) + ")" + ShowpHround(-Math.log10(c)) + ExactOrApprox_pHvalue(-Math.log10(c)) + Saetz[6] + "</td></tr></table>";
                                }
                            }
                        } else {
                            BTNinfo[2 + of] = Saetz[1];
                        }
                    }
                }
            }

            // For a weak acid the shown value uses the usual approximation pH = ½(pKa - log c). If
            // the exact quadratic result differs by more than 0.02, a note adds the error.
            // Example: pKa 1.9, c = 0.01 gives 0.5 x (1.9 + 2) = 1.95, while pH() gives about
            // 2.18, so the note says the computed pH is too low by about 11.9%, as DeltapHSp
            // divides by the approximate value.
            if (d > 0.0 && d < 15.74) {
                // weak acid
                HTMLinfo[0 + of] += HTMLFormel(s1) + Saetz[11];
                HTMLinfo[1 + of] = HTMLFormel(s1) + HTMLFormel(" + H2O \u21c4 H3O+ + " + Base[k1]);
                // The polyprotic acids H2CO3 and H3PO4 stop at a statement that the solution is
                // acidic.
                if (s1.equals("H2CO3") || s1.equals("H3PO4")) {
                    HTMLinfo[2 + of] = "Die Lösung ist sauer, pH-Werte für mehrwertige Säuren stehen nicht auf dem Programm der 1GGE!";
                    BTNinfo[2 + of] = Saetz[1];
                } else {
                    HTMLinfo[2 + of] = Saetz[12] + (MaxFontSize / 2) + "px>Säure</font>)</td></tr></table>";
                    if (c != 0) {
                        BTNinfo[2 + of] = Saetz[3];
                        BTNinfo[3 + of] = Saetz[1];

                        if (c < 1e-006) {
                            HTMLinfo[3 + of] = Saetz[16];
                        } else {
                            HTMLinfo[3 + of] = htm4_pHc_wA(d, c);
                            if (DeltapHS(d, c) > 0.02) {
                                if (pH(d, c) > pHapp(d, c)) {
                                    HTMLinfo[3 + of] += "Der berechnete pH-Wert ist zu niedrig  (" + Double.toString((DeltapHSp(d, c))) + "% Fehler). Ohne die übliche Annäherung ist pH" + ExactOrApprox_xDigits(pH(d, c), 3) + ".";
                                } else {
                                    HTMLinfo[3 + of] += "Der berechnete pH-Wert ist zu hoch  (" + Double.toString((DeltapHSp(d, c))) + "% Fehler). Ohne die übliche Annäherung ist pH" + ExactOrApprox_xDigits(pH(d, c), 3) + ".";
                                }
                            }
                        }
                    } else {
                        BTNinfo[2 + of] = Saetz[1];
                    }
                }
            }
            if (d > 15.0) {
                // extremely weak acid
                HTMLinfo[0 + of] = HTMLFormel(s1) + "(aq) ist eine extrem schwache Säure (pK<sub>S</sub> &gt; 15,74) und hat deshalb keinen Einfluss auf den pH-Wert.";
                BTNinfo[0 + of] = Saetz[1];
            }
        } else if (IsItABase(s1) > -1) {

            if (sSalt.equals("")) {
                c = Getc(s1);
            } else {
                c = Getc(sSalt);
            }

            int k1 = IsItABase(s1);
            double d = Double.valueOf(pKb[k1]);

            BTNinfo[0 + of] = Saetz[2];
            BTNinfo[1 + of] = Saetz[4];

            if (d < 0.0) {
                // an extremly strong base
                HTMLinfo[0 + of] += HTMLFormel(s1) + " ist eine starke Base, sie ist vollständig protolysiert";
                HTMLinfo[1 + of] = HTMLFormel(s1) + HTMLFormel(" + H2O \u2192 OH- + " + Acid[k1]);

                if (s1.equals("O2-")) {
                    HTMLinfo[2 + of] = "pH = 14 + log(2 &middot; c<font style=font-size:" + (MaxFontSize / 2) + "px>O<sup>2-</sup></font>)";
                    if (c != 0) {
                        BTNinfo[2 + of] = Saetz[3];
                        BTNinfo[3 + of] = Saetz[1];

                        if (c < 1e-006) {
                            HTMLinfo[3 + of] = Saetz[16];
                        } else {
                            if (14.0 + Math.log10(2.0 * c) > 14.0) {
                                HTMLinfo[3 + of] = "Die Stoffmengenkonzentration ist zu gross um einen korrekten pH-Wert zu berechnen.";
                            } else {
                                HTMLinfo[3 + of] = "pH = 14 + log(" + IxStellen(Double.toString(2.0 * c), Precision, 1, true) + ")" + ExactOrApprox_xDigits(14.0 + Math.log10(2.0 * c), 3);
                            }
                        }
                    } else {
                        BTNinfo[2 + of] = Saetz[1];
                    }
                } else {
                    HTMLinfo[2 + of] = Saetz[15] + (MaxFontSize / 2) + "px>OH<sup>-</sup></font>)";

                    if (c != 0) {
                        BTNinfo[2 + of] = Saetz[3];
                        BTNinfo[3 + of] = Saetz[1];

                        if (c < 1e-006) {
                            HTMLinfo[3 + of] = Saetz[16];
                        } else {
                            if (14.0 + Math.log10(c) > 14.0) {
                                HTMLinfo[3 + of] = "Die Stoffmengenkonzentration ist zu gross um einen korrekten pH-Wert zu berechnen.";
                            } else {
                                HTMLinfo[3 + of] = "pH = 14 + log(" + IxStellen(Double.toString(c), Precision, 1, true) + ")" + ExactOrApprox_xDigits(14.0 + Math.log10(c), 3);
                            }
                        }
                    } else {
                        BTNinfo[2 + of] = Saetz[1];
                    }
                }
            }

            // For a weak base the approximation is pH = 14 - ½(pKb - log c); salt code 9 denotes a
            // divalent base, so its formula text and every computation use 2c. pH() and pHapp()
            // return pOH-style values here, and 14 minus them gives the pH that is compared.
            if (d > 0.0 && d < 15.74) {
                // a weak base
                HTMLinfo[0 + of] += HTMLFormel(s1) + Saetz[13];
                HTMLinfo[1 + of] = HTMLFormel(s1) + HTMLFormel(" + H2O \u21c4 OH- + " + Acid[k1]);
                HTMLinfo[2 + of] = Saetz[14] + (MaxFontSize / 2) + "px>Base</font>)</td></tr></table>";

                if (kSalt == 9) {
                    HTMLinfo[2 + of] = HTMLFormel(sSalt) + " ist eine zweiwertige Base." + Saetz[6];
                    HTMLinfo[2 + of] += "<table><tr><td>pH = 14 - </td><td><p align=center>1<hr size=1 noshade><p align=center>2</td><td> pK<sub>B</sub> + </td><td><p align=center>1<hr size=1 noshade><p align=center>2</td><td> log(2 &middot; c<font style=font-size:" + (MaxFontSize / 2) + "px>" + HTMLFormel(sSalt) + "</font>)</td></tr></table>";
                }

                if (c != 0) {
                    BTNinfo[2 + of] = Saetz[3];
                    BTNinfo[3 + of] = Saetz[1];

                    if (c < 1e-006) {
                        HTMLinfo[3 + of] = Saetz[16];
                    } else {
                        if (kSalt == 9) {
                            HTMLinfo[3 + of] = htm4_pHc_wB(d, (2.0 * c));
                            if (DeltapHB(d, (2.0 * c)) > 0.02) {
                                if (14.0 - pH(d, (2.0 * c)) > 14.0 - pHapp(d, (2.0 * c))) {
                                    HTMLinfo[3 + of] += "Der berechnete pH-Wert ist zu niedrig  (" + Double.toString((DeltapHBp(d, (2.0 * c)))) + "% Fehler). Ohne die übliche Annäherung ist pH" + ExactOrApprox_xDigits(14.0 - pH(d, (2.0 * c)), 3) + ".";
                                } else {
                                    HTMLinfo[3 + of] += "Der berechnete pH-Wert ist zu hoch  (" + Double.toString((DeltapHBp(d, (2.0 * c)))) + "% Fehler). Ohne die übliche Annäherung ist pH" + ExactOrApprox_xDigits(14.0 - pH(d, (2.0 * c)), 3) + ".";
                                }
                            }
                        } else {
                            HTMLinfo[3 + of] = htm4_pHc_wB(d, c);
                            if (DeltapHB(d, c) > 0.02) {
                                if (14.0 - pH(d, c) > 14.0 - pHapp(d, c)) {
                                    HTMLinfo[3 + of] += "Der berechnete pH-Wert ist zu niedrig  (" + Double.toString((DeltapHBp(d, c))) + "% Fehler). Ohne die übliche Annäherung ist pH" + ExactOrApprox_xDigits(14.0 - pH(d, c), 3) + ".";
                                } else {
                                    HTMLinfo[3 + of] += "Der berechnete pH-Wert ist zu hoch  (" + Double.toString((DeltapHBp(d, c))) + "% Fehler). Ohne die übliche Annäherung ist pH" + ExactOrApprox_xDigits(14.0 - pH(d, c), 3) + ".";
                                }
                            }
                        }
                    }
                } else {
                    BTNinfo[2 + of] = Saetz[1];
                }
            }

            if (d > 15.0) {
                // extremely weak base
                HTMLinfo[0 + of] = HTMLFormel(s1) + "(aq) ist eine extrem schwache Base (pK<sub>B</sub> &gt; 15) und hat deshalb keinen Einfluss auf den pH-Wert.";
                BTNinfo[0 + of] = Saetz[1];
            }

        } else {
            BTNinfo[0 + of] = Saetz[1];
            HTMLinfo[0 + of] = HTMLFormel(s1) + Saetz[5];

            jDataIn[6 + of].setText("");
        }

    }

    // pH without the usual approximation (quadratic solution)
    private double pH(double pK, double c0) {
        return -Math.log10(((-Math.pow(10, -pK) + Math.sqrt(Math.pow(10, -2 * pK) + 4 * Math.pow(10, -pK) * (c0))) / 2));
    }

    /**
     * Usual weak-acid approximation ½(pK - log c0); e.g. pK 4.75, c0 0.1 gives 0.5 x 5.75 = 2.875.
     */
    private double pHapp(double pK, double c0) {
        return 0.5 * (pK - Math.log10(c0));
    }

    /**
     * Relative deviation of the exact from the approximate value in percent, rounded to one
     * decimal.
     */
    private double DeltapHSp(double pKa, double c0) {
        double pH = pH(pKa, c0);
        double pHa = pHapp(pKa, c0);
        double pHdelta = Round(Math.abs(100 * (pH - pHa) / pHa), 1);
        return pHdelta;
    }

    /**
     * Absolute deviation rounded to two decimals; the caller adds the error note when it exceeds
     * 0.02.
     */
    private double DeltapHS(double pKa, double c0) {
        double pH = pH(pKa, c0);
        double pHa = pHapp(pKa, c0);
        double pHdelta = Round(Math.abs(pH - pHa), 2);
        return pHdelta;
    }

    /**
     * Base variant: both values are turned into pH as 14 minus the pOH-style result before taking
     * the percentage, so the divisor is the approximate pH.
     */
    private double DeltapHBp(double pKb, double c0) {
        double pH = 14 - pH(pKb, c0);
        double pHa = 14 - pHapp(pKb, c0);
        double pHdelta = Round(Math.abs(100 * (pH - pHa) / pHa), 1);
        return pHdelta;
    }

    /**
     * Base variant of the absolute deviation; the difference equals the acid-style one, since both
     * sides are shifted by 14.
     */
    private double DeltapHB(double pKb, double c0) {
        double pH = 14 - pH(pKb, c0);
        double pHa = 14 - pHapp(pKb, c0);
        double pHdelta = Round(Math.abs(pH - pHa), 2);
        return pHdelta;
    }

    /**
     * Returns the concentration in mol/L and writes the molar mass and derived values into the
     * form. Priority: a positive c is used directly and the m, n and V fields are cleared.
     * Otherwise, with a positive V, n is taken from its field (m is then marked red as unused) or
     * computed as m/M and shown in blue, and c = n/V·1000 because V is in mL. Example: NaCl, m =
     * 5.85 g, M = 23.0 + 35.5 = 58.5, so n = 0.1 mol, and V = 250 mL gives c = 0.4 mol/L. Without
     * usable data c stays 0.
     */
    private double Getc(String Formel) {
        double c = 0.0;
        double V = 0.0;
        double m = 0.0;
        double n = 0.0;

        // Charged formulas are mapped to their uncharged forms so MolMass only sees element
        // symbols, digits and brackets; both lists are matched by position, 40 entries each.
        if (IsItAnIon(Formel) > -1) {
            String Ions = "[Fe(H2O)6]3+,Cl-,Fe3+,Br-,I-,NO3-,ClO4-,Al3+,[Al(H2O)6]3+,NH4+,CH3COO-,HSO3-,Li+,C2H5O-,HCOO-,CO32-,HPO42-,O2-,S2-,SO32-,PO43-,CN-,F-,H-,H2PO4-,HCO3-,HS-,HSO4-,NH2-,NO2-,OH-,HSO3-,Na+,K+,Mg2+,Ca2+,Ba2+,H3O+,[Fe(OH)(H2O)5]2+,[Al(OH)(H2O)5]2+";
            String NoCharge = "Fe(H2O)6,Cl,Fe,Br,I,NO3,ClO4,Al,Al(H2O)6,NH4,CH3COO,HSO3,Li,C2H5O,HCOO,CO3,HPO4,O,S,SO3,PO4,CN,F,H,H2PO4,HCO3,HS,HSO4,NH2,NO2,OH,HSO3,Na,K,Mg,Ca,Ba,H3O,FeOH(H2O)5,AlOH(H2O)5";
            for (int k = 0; k < 40; k++) {
                if (Formel.equals(NthField(Ions, ",", k + 1))) {
                    Formel = NthField(NoCharge, ",", k + 1);
                }
            }
        }

        double Masse = MolMass(Formel);
        jDataIn[6].setText(Double.toString(Masse));

        if (dVal(DataIn[2].getText()) > 0.0) {
            // c given
            c = dVal(DataIn[2].getText());
            DataIn[0].setText("");
            DataIn[1].setText("");
            DataIn[3].setText("");
            // c_calc holds a single cell here; in the V branch it opens a fraction cell
            // (numerator, rule, start of the denominator) that the line after the c computation
            // closes with "0.001 · V".
            c_calc = "<td>" + CleanNumberStr(DataIn[2].getText().trim()) + "</td>";
        } else if (dVal(DataIn[3].getText()) > 0.0) {
            // V given
            V = dVal(DataIn[3].getText());
            if (dVal(DataIn[1].getText()) > 0.0) {
                // n given
                n = dVal(DataIn[1].getText());
                DataIn[0].setForeground(Color.red);

                c_calc = "<td><p align=center>" + CleanNumberStr(DataIn[1].getText().trim()) + "<hr size=1 noshade><p align=center>";

            } else if (dVal(DataIn[0].getText()) > 0.0) {
                // n = m/M
                n = dVal(DataIn[0].getText()) / Masse;
                // The marker goes 19 px left of the n field, and the field text in blue marks it
                // as derived so Init clears it next round.
                jLbl_nInfo[0].setBounds(DataIn[1].getBounds().x - 19, DataIn[1].getBounds().y, 20, 20);
                jLbl_nInfo[0].setVisible(true);
                DataIn[1].setForeground(Color.blue);
                DataIn[1].setText(IxStellen(Double.toString(n), Precision, 0, true));
                n_info[0] = "<html><body><table><tr><td>n = </td><td><p align=center>m<hr size=1 noshade>M</td><td> = </td><td><p align=center>" + CleanNumberStr(DataIn[0].getText().trim()) + "<hr size=1 noshade>" + Double.toString(Masse) + "</td><td>" + ExactOrApprox_xDigits(n, 3) + " mol</td></tr></table></body></html>";

                c_calc = "<td><p align=center>" + CleanNumberStr(DataIn[0].getText().trim()) + "<hr size=1 noshade><p align=center>" + Double.toString(Masse) + " &middot; ";

            }
            if (V != 0) {
                c = n / V * 1000.0; // V in mL !!!
                jLbl_nInfo[1].setBounds(DataIn[2].getBounds().x - 19, DataIn[2].getBounds().y, 20, 20);
                jLbl_nInfo[1].setVisible(true);
                DataIn[2].setForeground(Color.blue);
                DataIn[2].setText(IxStellen(Double.toString(c), Precision, 0, true));
                n_info[1] = "<html><body><table><tr><td>c = </td><td><p align=center>n<hr size=1 noshade>0.001 &middot; V</td><td> = </td><td><p align=center>" + CleanNumberStr(DataIn[1].getText().trim()) + "<hr size=1 noshade><p align=center>" + IxStellen(Double.toString(0.001 * V), Precision, 0, true) + "</td><td>" + ExactOrApprox_xDigits(c, 3) + "</td><td><p align=center>mol<hr size=1 noshade><p align=center>L</td></tr></table></body></html>";

                c_calc += "0.001 &middot; " + CleanNumberStr(DataIn[3].getText().trim()) + "</td>";
            } else {
                c = 0;
            }
        }
        return c;
    }

    /**
     * Input that CleanNumberStr rejects parses as 0, so the callers treat it like an empty field.
     */
    private double dVal(String s) {
        return Double.valueOf(CleanNumberStr(s.trim()));
    }

    /**
     * Linear scan for the first equal Acid entry; setting i to the length ends the loop. Returns
     * -1 if absent.
     */
    private int IsItAnAcid(String s1) {
        int found = -1;
        for (int i = 0; i < pKa.length; i++) {
            if (s1.equals(Acid[i])) {
                found = i;
                i = pKa.length;
            }
        }
        return found;
    }

    /**
     * Only the last character counts: a trailing "+" or "-" marks an ion. The string must not be
     * empty.
     */
    private int IsItAnIon(String s1) {
        int found = -1;
        String Ion = s1.substring(s1.length() - 1, s1.length());
        if (Ion.equals("+") || Ion.equals("-")) {
            found = 1;
        }
        return found;
    }

    /**
     * Accepts a comma as the decimal mark. Anything else that is not a digit, a second decimal
     * mark or a minus sign yields "0". Examples: "1,5" gives "1.5", "1.2.3", "," and "-2" give
     * "0", and "" gives "0".
     */
    private String CleanNumberStr(String s) {
        if (s.equals("")) {
            s = "0";
        }
        String s2 = s.replace(",", ".");

        int i = s2.indexOf(".");
        if (i > -1) {
            if (s2.equals(".") || s2.indexOf(".", i + 1) > -1) {
                s2 = "0";
            }
        }
        // Any character that is neither a digit nor "." replaces the whole value by "0" and ends
        // the loop.
        for (i = 0; i < s2.length(); i++) {
            if (!IsInt(s2.substring(i, i + 1))) {
                if (!s2.substring(i, i + 1).equals(".")) {
                    s2 = "0";
                    i = s2.length();
                }
            }
        }
        return s2;
    }

    private int IsItABase(String s1) {
        int found = -1;
        for (int i = 0; i < pKb.length; i++) {
            if (s1.equals(Base[i])) {
                found = i;
                i = pKb.length;
            }
        }
        return found;
    }

    /**
     * Matches the whole input against field 1 of each salt line and returns the first matching
     * index or -1.
     */
    private int IsItASalt(String s1) {
        int found = -1;
        for (int i = 0; i < SaltsInfo.length; i++) {
            String salt = NthField(SaltsInfo[i], ",", 1);
            if (s1.equals(salt)) {
                found = i;
                i = SaltsInfo.length;
            }
        }
        return found;
    }

    /**
     * Sums atomic masses from an 18-element table. The formula is read left to right: a capital
     * letter, an optional lowercase letter and an optional one- or two-digit count. A
     * parenthesised group multiplies each symbol inside by the count after ")", and inside a group
     * only one digit per symbol is read. The code expects a digit after each ")". Brackets are
     * skipped, and symbols not in the table add 0. Example: Ca(OH)2 gives 40.1 + 2·16.0 + 2·1.0 =
     * 74.1.
     */
    private double MolMass(String work) {

        double ret = 0;

        int ElmtNumb = 0;
        String[] Symbol = new String[20];
        double[] Mass = new double[18];
        String[] ElmtSymb = new String[18];
        int[] ElmtFact = new int[20];

        String AllSymb = "H,Li,Na,K,Mg,Ca,Ba,Al,Fe,C,N,O,F,P,S,Cl,Br,I";
        String AllMass = "1.0,6.9,23.0,39.1,24.3,40.1,137.3,27.0,55.8,12.0,14.0,16.0,19.0,31.0,32.1,35.5,80.0,126.9";

        for (int i = 0; i < 18; i++) {
            Symbol[i] = NthField(AllSymb, ",", i + 1);
            Mass[i] = Double.valueOf(NthField(AllMass, ",", i + 1));
        }

        int i;
        String Fact = "";

        // Two trailing spaces keep the look-ahead substrings up to two characters past a symbol
        // within range.
        String w = work + "  ";

        for (int le = 0; le < work.length(); le++) {
            if (w.substring(le, le + 1).equals("(")) {
                int pos = 0;
                i = 0;
                for (int k = le + 1; k < w.length(); k++) {
                    if (w.substring(k, k + 1).equals(")")) {
                        // Reads one or two digits after ")"; i records how many, so the outer
                        // index can jump past them.
                        if (IsInt(w.substring(k + 2, k + 3))) {
                            Fact = w.substring(k + 1, k + 3);
                            i = 2;
                        } else {
                            Fact = w.substring(k + 1, k + 2);
                            i = 1;
                        }
                        pos = k;
                        k = w.length();
                    }
                }

                for (int k = le + 1; k < pos; k++) {
                    if (IsMaj(w.substring(k, k + 1))) {
                        if (IsMin(w.substring(k + 1, k + 2))) {
                            ElmtSymb[ElmtNumb] = w.substring(k, k + 2);
                            ElmtFact[ElmtNumb] = Integer.valueOf(Fact);
                            ElmtNumb++;
                            k++;
                        } else {
                            if (!IsInt(w.substring(k + 1, k + 2))) {
                                ElmtSymb[ElmtNumb] = w.substring(k, k + 1);
                                ElmtFact[ElmtNumb] = Integer.valueOf(Fact);
                                ElmtNumb++;
                            } else {
                                ElmtSymb[ElmtNumb] = w.substring(k, k + 1);
                                ElmtFact[ElmtNumb] = Integer.valueOf(Fact) * Integer.valueOf(w.substring(k + 1, k + 2));
                                ElmtNumb++;
                            }
                        }
                    }
                }
                // Continues after the group's count; the loop's own increment then moves to the
                // next character.
                le = pos + i;
            } else if (IsMaj(w.substring(le, le + 1))) {
                if (IsMin(w.substring(le + 1, le + 2))) {
                    le++;
                    if (IsInt(w.substring(le + 1, le + 2))) {
                        if (IsInt(w.substring(le + 2, le + 3))) {
                            ElmtSymb[ElmtNumb] = w.substring(le - 1, le + 1);
                            ElmtFact[ElmtNumb] = Integer.valueOf(w.substring(le + 1, le + 3));
                            ElmtNumb++;
                            le += 2;
                        } else {
                            ElmtSymb[ElmtNumb] = w.substring(le - 1, le + 1);
                            ElmtFact[ElmtNumb] = Integer.valueOf(w.substring(le + 1, le + 2));
                            ElmtNumb++;
                            le += 1;
                        }
                    } else {
                        ElmtSymb[ElmtNumb] = w.substring(le - 1, le + 1);
                        ElmtFact[ElmtNumb] = 1;
                        ElmtNumb++;
                    }
                } else {
                    if (IsInt(w.substring(le + 1, le + 2))) {
                        if (IsInt(w.substring(le + 2, le + 3))) {
                            ElmtSymb[ElmtNumb] = w.substring(le, le + 1);
                            ElmtFact[ElmtNumb] = Integer.valueOf(w.substring(le + 1, le + 3));
                            ElmtNumb++;
                            le += 2;
                        } else {
                            ElmtSymb[ElmtNumb] = w.substring(le, le + 1);
                            ElmtFact[ElmtNumb] = Integer.valueOf(w.substring(le + 1, le + 2));
                            ElmtNumb++;
                            le += 1;
                        }
                    } else {
                        ElmtSymb[ElmtNumb] = w.substring(le, le + 1);
                        ElmtFact[ElmtNumb] = 1;
                        ElmtNumb++;
                    }
                }
            }
        }
        // Element symbols are compared exactly, so a symbol not in the table adds nothing.
        for (int k = 0; k < ElmtNumb; k++) {
            for (i = 0; i < Symbol.length; i++) {
                if (ElmtSymb[k].equals(Symbol[i])) {
                    ret += ElmtFact[k] * Mass[i];
                }
            }
        }
        return ret;
    }

    /**
     * True for 'A' to 'Z', the characters between '@' and '['; only the first character is tested.
     */
    public static boolean IsMaj(String s) {
        if (s.charAt(0) > '@' && s.charAt(0) < '[') {
            return true;
        }
        return false;
    }

    /**
     * True for 'a' to 'z' (codes 97 to 122); only the first character is tested.
     */
    public static boolean IsMin(String s) {
        if (s.charAt(0) > 96 && s.charAt(0) < 123) {
            return true;
        }
        return false;
    }

    /**
     * Rounds half up through Math.round after scaling, e.g. Round(11.87, 1) = Math.round(118.7) /
     * 10 = 11.9.
     */
    public static double Round(double number, int decimalPlaces) {
        double modifier = Math.pow(10.0, decimalPlaces);
        return Math.round(number * modifier) / modifier;
    }

    /**
     * Turns a flat formula into HTML with <sub> and <sup>. Three spaces of padding on each side
     * keep the look-backs up to i-3 and the look-ahead i+1 in range. Digits after a letter or ")"
     * become subscripts, and digits after a subscript digit stay subscripts. A sign after a digit
     * raises the sign and that digit unless the two characters before the digit are one of the
     * listed pairs, which keeps the digit as a subscript. Examples: NO3- gives
     * NO<sub>3</sub><sup>-</sup>, SO42- gives SO<sub>4</sub><sup>2-</sup> and Mg2+ gives
     * Mg<sup>2+</sup>.
     */
    public static String HTMLFormel(String Plattformel) {
        String InFormel = "   " + Plattformel + "   ";
        int[] Style = new int[InFormel.length()];
        String[] Chars = new String[InFormel.length()];
        for (int i = 0; i < (InFormel.length() - 1); i++) {
            Chars[i] = InFormel.substring(i, i + 1);
            Style[i] = 0;
        }
        for (int i = 3; i < (InFormel.length() - 3); i++) {
            if (IsInt(Chars[i])) {
                if (Chars[i - 1].equals(".")) {
                    Style[i - 1] = -1;
                    if (IsInt(Chars[i + 1])) {
                        i++;
                    }
                } else if (!Chars[i - 1].equals(" ") && !Chars[i - 1].equals("-") && !Chars[i - 1].equals("+")) {
                    if (IsInt(Chars[i - 1])) {
                        if (Style[i - 1] != 0) {
                            Style[i] = 1;
                        }
                    } else {
                        Style[i] = 1;
                    }
                }
                // if == "+" oder == "-"
            } else if (Chars[i].equals("+") || Chars[i].equals("-")) {
                // A sign after a space is an operator, as in " + H2O", and stays plain.
                if (Chars[i - 1].equals(" ")) {
                    // NICHTS
                } else if (!Chars[i - 1].equals(")") && !IsInt(Chars[i - 1])) {
                    String next = Chars[i + 1];
                    // A sign directly before one of these characters is left plain, not raised as
                    // a charge.
                    if (next.equals("A") || next.equals("G") || next.equals("I") && Chars[i].equals("-") || next.equals(">") || next.equals("m") || next.equals("S")) {
                        // NICHTS
                    } else {
                        Style[i] = -1;
                    }
                } else if (Chars[i - 1].equals(")")) {
                    // NICHTS
                } else {
                    String op = Chars[i - 3] + Chars[i - 2];
                    if (op.equals("CO") || op.equals("SO") || op.equals("PO") || op.equals("rO") || op.equals("lO") || op.equals("IO") || op.equals("nO") || op.equals("NO") || op.equals("NH")) {
                        if (Chars[i - 2].equals("O") || Chars[i - 2].equals("H")) {
                            Style[i] = -1;
                        } else {
                            Style[i - 1] = -1;
                            Style[i] = -1;
                        }
                    } else {
                        Style[i - 1] = -1;
                        Style[i] = -1;
                    }
                }
            }
        }
        String ret = "";
        for (int i = 3; i < (InFormel.length() - 3); i++) {
            if (Style[i] == 0) {
                ret = ret + Chars[i];
            } else {
                if (Style[i] == -1) {
                    ret = ret + ("<sup>" + Chars[i] + "</sup>");
                } else {
                    ret = ret + ("<sub>" + Chars[i] + "</sub>");
                }
            }
        }
        return ret;
    }

    /**
     * Pixel width and height of the string in a plain font of that name and size, truncated to
     * int; measured through FontMetrics with no Graphics context.
     */
    public static Point FontWH(String FontName, int FontSize, String str) {
        Font font = new Font(FontName, Font.PLAIN, FontSize);
        FontMetrics metrics = new FontMetrics(font) {
        };
        Rectangle2D bounds = metrics.getStringBounds(str, null);
        return new Point((int) bounds.getWidth(), (int) bounds.getHeight());
    }

    /**
     * Returns field number position (1-based) of the split string, or "" if the string is null or
     * empty, holds no separator or has too few fields. So NthField("abc", ",", 1) is "", not
     * "abc". The separator is used as a regular expression, and split drops trailing empty fields.
     */
    public static String NthField(String string, String separator, int position) {
        String ret = "";
        if (string != null && !string.equals("")) {
            if (string.indexOf(separator) > -1) {
                String[] splits = string.split(separator);
                if (splits.length < position) {
                    ret = "";
                } else {
                    ret = splits[position - 1];
                }
            }
        }
        return ret;
    }

    /**
     * Mode 0 reads exactly 36 lines into the four acid–base arrays and mode 1 exactly 133 lines
     * into SaltsInfo, so each resource needs at least that many lines. Lines are decoded as UTF-8.
     */
    private void readFromJARFile(String filename, int mode) throws IOException {
        InputStream is = this.getClass().getResourceAsStream(filename);
        InputStreamReader isr = new InputStreamReader(is, "UTF8");
        BufferedReader br = new BufferedReader(isr);
        if (mode == 0) {
            for (int counter = 0; counter < pKa.length; counter = counter + 1) {
                String s = br.readLine().toString();
                pKa[counter] = NthField(s, "&", 1);
                Acid[counter] = NthField(s, "&", 2);
                Base[counter] = NthField(s, "&", 3);
                pKb[counter] = NthField(s, "&", 4);
            }
        }
        if (mode == 1) {
            for (int counter = 0; counter < SaltsInfo.length; counter = counter + 1) {
                String s = br.readLine().toString();
                SaltsInfo[counter] = s;
            }
        }
        br.close();
        isr.close();
        is.close();
    }

    /**
     * True only for a non-empty string made of the characters '0' to '9'.
     */
    public static boolean IsInt(String s) {
        boolean b = true;

        if (s.equals("")) {
            b = false;
        } else {
            for (int i = 0; i < s.length(); i++) {
                if ((s.charAt(i) <= 47) || (s.charAt(i) >= 58)) {
                    b = false;
                }
            }
        }
        return b;
    }

    /**
     * Same marking rules as HTMLFormel, but returns one style digit per input character (0 plain,
     * 1 subscript, 2 superscript), which DoChanges applies to the formula pane. Example: NO3-
     * gives "00120".
     */
    public static String StyleFormel(String Plattformel) {
        String InFormel = "   " + Plattformel + "   ";
        int[] Style = new int[InFormel.length()];
        String[] Chars = new String[InFormel.length()];
        for (int i = 0; i < (InFormel.length() - 1); i++) {
            Chars[i] = InFormel.substring(i, i + 1);
            Style[i] = 0;
        }
        for (int i = 3; i < (InFormel.length() - 3); i++) {
            if (IsInt(Chars[i])) {
                if (Chars[i - 1].equals(".")) {
                    Style[i - 1] = 2;
                    if (IsInt(Chars[i + 1])) {
                        i++;
                    }
                } else if (!Chars[i - 1].equals(" ") && !Chars[i - 1].equals("-") && !Chars[i - 1].equals("+")) {
                    if (IsInt(Chars[i - 1])) {
                        if (Style[i - 1] != 0) {
                            Style[i] = 1;
                        }
                    } else {
                        Style[i] = 1;
                    }
                }
                // if == "+" oder == "-"
            } else if (Chars[i].equals("+") || Chars[i].equals("-")) {
                if (Chars[i - 1].equals(" ")) {
                    // NICHTS
                } else if (!Chars[i - 1].equals(")") && !IsInt(Chars[i - 1])) {
                    String next = Chars[i + 1];
                    if (next.equals("A") || next.equals("G") || next.equals("I") && Chars[i].equals("-") || next.equals(">") || next.equals("m") || next.equals("S")) {
                        // NICHTS
                    } else {
                        Style[i] = 2;
                    }
                } else if (Chars[i - 1].equals(")")) {
                    // NICHTS
                } else {
                    String op = Chars[i - 3] + Chars[i - 2];
                    if (op.equals("CO") || op.equals("SO") || op.equals("PO") || op.equals("rO") || op.equals("lO") || op.equals("IO") || op.equals("nO") || op.equals("NO") || op.equals("NH")) {
                        if (Chars[i - 2].equals("O") || Chars[i - 2].equals("H")) {
                            Style[i] = 2;
                        } else {
                            Style[i - 1] = 2;
                            Style[i] = 2;
                        }
                    } else {
                        Style[i - 1] = 2;
                        Style[i] = 2;
                    }
                }
            }
        }
        String ret = "";
        for (int i = 3; i < (InFormel.length() - 3); i++) {
            ret = ret + Style[i];
        }
        return ret;
    }

    /**
     * Restyles a pane later on the event thread, since Swing does not allow a document to be
     * changed while its listeners are being notified. The formula pane gets the StyleFormel styles
     * and every other pane plain text. The paragraph is centred, and the space above is 0 when a
     * superscript appears after the first character, otherwise 22·MaxFontSize/50 + 2, e.g. 10 px
     * for size 20.
     */
    public void DoChanges(final JTextPane jTp) {
        Runnable DoChanges = new Runnable() {
            public void run() {
                StyledDocument d = jTp.getStyledDocument();
                SimpleAttributeSet Normal = new SimpleAttributeSet();
                SimpleAttributeSet Subscript = new SimpleAttributeSet();
                StyleConstants.setSubscript(Subscript, true);
                SimpleAttributeSet Superscript = new SimpleAttributeSet();
                StyleConstants.setSuperscript(Superscript, true);
                String s = "";
                try {
                    if (jTp == FormelIn) {
                        s = (StyleFormel(d.getText(0, d.getLength())));
                    } else {
                        for (int i = 0; i < d.getLength(); i++) {
                            s = s + "0";
                        }
                    }
                } catch (BadLocationException ex) {
                    Logger.getLogger(MainpH.class.getName()).log(Level.SEVERE, null, ex);
                }
                for (int j = 0; j < s.length(); j++) {
                    if (s.substring(j, j + 1).equals("0")) {
                        d.setCharacterAttributes(j, j + 1, Normal, true);
                    }
                    if (s.substring(j, j + 1).equals("1")) {
                        d.setCharacterAttributes(j, j + 1, Subscript, true);
                    }
                    if (s.substring(j, j + 1).equals("2")) {
                        d.setCharacterAttributes(j, j + 1, Superscript, true);
                    }
                }
                SimpleAttributeSet Centered = new SimpleAttributeSet();
                StyleConstants.setAlignment(Centered, StyleConstants.ALIGN_CENTER);
                d.setParagraphAttributes(0, 0, Centered, false);
                SimpleAttributeSet VCentered = new SimpleAttributeSet();
                if (s.indexOf("2") > 0) {
                    StyleConstants.setSpaceAbove(VCentered, 0);
                } else {
                    StyleConstants.setSpaceAbove(VCentered, 22 * MaxFontSize / 50 + 2);
                }
                d.setParagraphAttributes(0, 0, VCentered, false);
            }
        };
        SwingUtilities.invokeLater(DoChanges);
    }

    /**
     * Tab moves focus forward, and Tab with any modifier such as Shift moves it back; the event is
     * consumed so no tab character is inserted.
     */
    public void Tabs(KeyEvent ke, JTextPane jTp) {
        if (ke.getKeyChar() == '\t') {
            ke.consume();
            if (ke.getModifiers() > 0) {
                jTp.transferFocusBackward();
            } else {
                jTp.transferFocus();
            }
        }
    }

    /**
     * Weak-acid table: the symbolic formula ½·pKs - ½·log(c) with c_calc, then the same with
     * numbers, then the approximate pH with its rounding mark and rounded value.
     */
    private String htm4_pHc_wA(double pKs, double c) {
        String s = "";
        s = "<table><tr><td>pH<sup>&nbsp;</sup>=<sub>&nbsp;</sub></td><td><p align=center>1<hr size=1 noshade><p align=center>2</td><td> &middot; " + pKs;
        s += " - </td><td><p align=center>1<hr size=1 noshade><p align=center>2</td><td> &middot; log(</td>" + c_calc + "<td>) = ";
        s += "<td><p align=center>1<hr size=1 noshade><p align=center>2</td><td> &middot; " + pKs + " - </td><td><p align=center>1<hr size=1 noshade><p align=center>2</td><td> &middot; log(" + Exact_C(c) + IxStellen(Double.toString(c), Precision, 1, true) + ")";
        s += ShowpHround(pHapp(pKs, c)) + ExactOrApprox_pHvalue(pHapp(pKs, c)) + "</td></tr></table>";
        return s;
    }

    /**
     * Weak-base table: 14 - ½·pKb + ½·log(c) with numbers, then 14 - pHapp with rounding mark and
     * rounded value; unlike the acid version it shows no c_calc.
     */
    private String htm4_pHc_wB(double pKb, double c) {
        String s = "";
        s = "<table><tr><td>pH<sup>&nbsp;</sup>=<sub>&nbsp;</sub>14 &minus; ";
        s += "<td><p align=center>1<hr size=1 noshade><p align=center>2</td><td> &middot; " + pKb + " + </td><td><p align=center>1<hr size=1 noshade><p align=center>2</td><td> &middot; log(" + Exact_C(c) + IxStellen(Double.toString(c), Precision, 1, true) + ")";
        s += ShowpHround(14.0 - pHapp(pKb, c)) + ExactOrApprox_pHvalue(14.0 - pHapp(pKb, c)) + "</td></tr></table>";
        return s;
    }

    // Mode 0 = e format, 1 = html, 2 = applets
    private String IxStellen(String s, int Stellen, int Mode, boolean NoZeros) {

        double Zuel = Double.valueOf(s);
        String mat = "";

        String Sc = String.format("%." + (Stellen - 1) + "e", Zuel); // Extract in sci. notation
        String Bd = "";

        if (Zuel == 0) {
            Bd = "0";
        } else {
            int scale = Stellen - (int) Math.log10(Zuel);
            if (Zuel > 0.0001 && Zuel < 1e7) {
                // plain decimal notation

                if (Zuel < 1) {
                    Bd = BigDecimal.valueOf(Zuel).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
                } else {
                    Bd = BigDecimal.valueOf(Zuel).setScale(scale - 1, BigDecimal.ROUND_HALF_UP).toPlainString();
                }

                if (NoZeros) {
                    int ii0 = Bd.indexOf(".");

                    if (ii0 > 0) {
                        int ii = 0;
                        for (int i = Bd.length() - 1; i > ii0; i--) {
                            if (Bd.substring(i, i + 1).equals("0")) {
                                ii++;
                            } else {
                                i = 0;
                            }
                        }
                        Bd = Bd.substring(0, Bd.length() - ii);
                        if (Bd.substring(Bd.length() - 1, Bd.length()).equals(".")) {
                            Bd = Bd.substring(0, Bd.length() - 1);
                        }
                    }
                }
            } else {
                // scientific notation
                Bd = Sc;
                // Parsing the exponent as an int drops the sign padding and leading zeros, e.g.
                // "-05" becomes "-5".
                String ex = String.valueOf(Integer.parseInt(Sc.substring(Sc.indexOf("e") + 1)));
                mat = Sc.substring(0, Sc.indexOf("e"));

                // String.format follows the default locale, which may write a comma as the decimal
                // mark.
                mat = mat.replace(",", ".");
                if (NoZeros) {

                    int ii = 0;
                    // Trailing zeros are stripped from the end of the mantissa, stopping before
                    // index 2.
                    for (int i = mat.length() - 1; i > 1; i--) {
                        if (mat.substring(i, i + 1).equals("0")) {
                            ii++;
                        } else {
                            i = 0;
                        }
                    }
                    mat = mat.substring(0, mat.length() - ii);
                }
                if (mat.substring(mat.length() - 1, mat.length()).equals(".")) {
                    mat = mat.substring(0, mat.length() - 1);
                }

                if (Mode == 0) {
                    Bd = mat + "e" + ex;
                } // format Mode 0, simple
                if (Mode == 1) {
                    Bd = mat + " &middot; 10<sup>" + ex + "</sup>";
                } // HTML
                if (Mode == 2) {
                    Bd = mat + "\u30fb10" + ex;
                } // applets
            }
        }
        return Bd;
    }

    /**
     * Shows the value with p significant digits (6, or 5 below 1, or 4 below 0.1) and puts a green
     * bar after p-3 of them, marking where rounding cuts. Returns "" below 0.01 or when the value
     * has no digits beyond Precision. Example: 2.1797 gives S1 "2.1797", pstart 0 and pc 4, so " =
     * 2.17|97".
     */
    private String ShowpHround(double r) {
        String ret = "";
        String S1 = "0";
        int p = 6;
        if (r < 1 && r >= 0.1) {
            p = 5;
        }
        if (r < 0.1) {
            p = 4;
        }
        if (r < 0.01) {
            p = 3;
        }

        if (r >= 0.01) {
            S1 = IxStellen(String.valueOf(r), p, 1, true);

            if (!IsIntToXdigits(r, 8)) {
                int pstart = 0;
                for (int kk = 0; kk < S1.length(); kk++) {
                    if (!S1.substring(kk, kk + 1).equals("0") && !S1.substring(kk, kk + 1).equals(".")) {
                        pstart = kk;
                        kk = S1.length();
                    }
                }

                int pc = 0;
                for (int kk = pstart; kk < S1.length(); kk++) {
                    if (!S1.substring(kk, kk + 1).equals(".")) {
                        pc++;
                    }
                    // pc first counts significant digits and is then turned into a character count
                    // from pstart, so a decimal point inside the kept part is included.
                    if (pc == p - 3) {
                        pc = kk - pstart + 1;
                        kk = S1.length();
                    }
                }

                ret = " = " + S1.substring(0, pstart) + S1.substring(pstart, pstart + pc) + "<font color=#009900>|</font>" + S1.substring(pstart + pc);
            }
        }
        return ret;
    }

    /**
     * Prefix "=" when the value needs no more than Precision significant digits, else "≈", then
     * the value to Stellen digits with trailing zeros kept.
     */
    private String ExactOrApprox_xDigits(double c, int Stellen) {

        if (Stellen < 1) {
            Stellen = Precision;
        }
        String ret = " &#8776; ";
        if (IsIntToXdigits(c, 8)) {
            ret = " = ";
        }

        ret = ret + IxStellen(String.valueOf(c), Stellen, 1, false);

        return ret;
    }

    /**
     * Compares the value rounded to Precision digits with the value to nbDigits digits; anything
     * after a space (the "· 10" part) is cut off, so only mantissas are compared. Both are scaled
     * to long integers. Example with Precision 3: 0.4 gives 40000000 twice and true, while 0.1234
     * gives 12300000 against 12340000 and false.
     */
    private boolean IsIntToXdigits(double r, int nbDigits) {
        String S1 = IxStellen(String.valueOf(r), Precision, 1, true);
        String S2 = IxStellen(String.valueOf(r), nbDigits, 1, false);

        String compare1 = S1;
        if (S1.indexOf(" ") > 0) {
            compare1 = S1.substring(0, S1.indexOf(" "));
        }
        String compare2 = S2;
        if (S2.indexOf(" ") > 0) {
            compare2 = S2.substring(0, S2.indexOf(" "));
        }

        double d1 = Double.parseDouble(compare1);
        double d2 = Double.parseDouble(compare2);

        long isin1 = (long) (Math.pow(10, nbDigits - (int) Math.log10(d1)) * d1);
        long isin2 = (long) (Math.pow(10, nbDigits - (int) Math.log10(d2)) * d2);

        return isin1 == isin2;
    }

    /**
     * Rounds to two decimals below 10 and to one decimal from 10 on, then cuts to four characters.
     * Examples: 2.878 gives "2.88" and 12.301 gives "12.3". The prefix is "=" only if the value
     * has at most Precision significant digits and at most two decimals, e.g. exactly 12.0 from c
     * = 0.01 gives " = 12.0".
     */
    private String ExactOrApprox_pHvalue(double pH) {

        String ret = " &#8776; ";

        int v = 0;
        double dv = 0.0;
        if (pH < 10) {
            v = (int) Round(100 * pH, 0);
            dv = v / 100.0;
        } else {
            v = (int) Round(10.0 * pH, 0);
            dv = v / 10.0;
        }

        int scale = 3 - (int) Math.log10(dv);

        String number = "";

        if (v < 1) {
            number = BigDecimal.valueOf(dv).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
        } else {
            number = BigDecimal.valueOf(dv).setScale(scale - 1, BigDecimal.ROUND_HALF_UP).toPlainString();
        }

        if (number.length() > 4) {
            number = number.substring(0, 4);
        }

        // A result that rounds to zero is written with two decimals.
        if (number.equals("0")) {
            number = "0.00";
        }

        if (IsIntToXdigits(pH, 8)) {
            ret = " = ";
            // "=" stays only if pH also has no more than two decimals.
            if ((int) (100 * pH) != (int) Round(100 * pH, 0)) {
                ret = " &#8776; ";
            }
        }
        return ret + number;
    }

    /**
     * Returns a "∼" sign to put before a concentration whose shown digits do not carry its full
     * value, and "" otherwise.
     */
    private String Exact_C(double c) {

        String ret = "&sim;";

        if (IsIntToXdigits(c, 8)) {
            ret = "";
        }
        return ret;
    }

}
