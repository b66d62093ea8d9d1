/*
 * Teaches pH calculation step by step in a Swing window, in German, French or English. The
 * constructor loads the acid-base and salt tables, restores the saved language, fits a font to the
 * screen and positions every component by hand. The first button press runs EvaluateInput, which
 * classifies the formula and fills HTMLinfo with one HTML text per step and BTNinfo with the
 * caption that follows each step. Later presses reveal one more step until the caption asks for a
 * new example and Init resets. Getc turns the typed data into a concentration, and pH, pHapp and
 * the formatting helpers produce the values shown.
 */
package ph.dorrolix.pkg;

import java.awt.Color;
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
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Rectangle2D;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public class MainpH extends JFrame {

    /**
     * Parallel tables of 36 rows read from SB.txt by readFromJARFile: row i holds a pKs text, an
     * acid formula, its conjugate base and a pKb text. The acid and base columns are searched
     * separately by IsItAnAcid and IsItABase. An ampholyte therefore takes its pKs from the row
     * where it is the acid and its pKb from the row where it is the base. A value of 0 is treated
     * as a strong acid or base, and a value above 15 as a very weak one.
     */
    private static String[] pKa = new String[36];
    private static String[] Acid = new String[36];
    private static String[] Base = new String[36];
    private static String[] pKb = new String[36];
    /**
     * Raw lines of psalts.txt, one per salt, each a comma-separated record. Field 1 is the salt
     * formula, fields 2 and 3 are the two particles discussed, field 4 is the integer type code
     * read by SetupHTML4Salts, and fields 5 and 6 are the ions written in the dissolution
     * equation. The array length fixes how many lines are read.
     */
    private static String[] SaltsInfo = new String[133];
    /**
     * Slot s of HTMLinfo holds the HTML text of explanation step s, and slot s of BTNinfo holds
     * the button caption shown once that step is on screen. Both have seven slots. Init sets every
     * slot to the empty string, and the setup methods append to some slots with +=, so that reset
     * has to happen before each evaluation.
     */
    private static String[] HTMLinfo = new String[7];
    private static String[] BTNinfo = new String[7];
    /**
     * Text table of 80 entries. Most entries hold one text per language, separated by commas, and
     * are read through Lstr. Entries that are HTML fragments, such as the spacer in slot 6 or the
     * font tags in slots 55, 74 and 75, are concatenated directly, because Lstr would return an
     * empty string for an entry without a comma. A comma inside a translation would split it into
     * two fields.
     */
    private static String[] Saetz = new String[80];
    /**
     * Texts of the two popups opened from the info markers next to the n and c panes. Getc writes
     * them when it derives n from m and M, or c from n and V.
     */
    private static String[] n_info = new String[2];
    /**
     * HTML table cell showing where the concentration came from: the typed c, or an n or m/M
     * fraction over V. Getc builds it, the pH formulas insert it before the numeric value, and
     * Init clears it.
     */
    private static String c_calc = "";

    
    /**
     * Input pane for the formula. Its text drives the whole evaluation, and DoChanges restyles it
     * with subscripts and superscripts as it is typed.
     */
    private JTextPane FormelIn = new JTextPane();  
    /**
     * Numeric input panes. Indices 0 to 3 hold mass m in g, amount n in mol, concentration c in
     * mol/L and volume V in L, laid out under headers jDataIn[1] to jDataIn[4]. Black text marks a
     * value the user typed. Getc colours the values it writes or overrides blue or red, and Init
     * uses that colour to decide what to clear.
     */
    private JTextPane[] DataIn = new JTextPane[5];

    private JLabel jLblFro = new JLabel();
    private JLabel jLblCadre1 = new JLabel();
    /**
     * Labels of the input row. Index 0 heads the formula pane, 1 to 5 head the m, n, c, V and M
     * columns, and index 6 sits in the M column on the pane row and shows the molar mass that Getc
     * computes.
     */
    private JLabel[] jDataIn = new JLabel[7];
    private JLabel jLblCadre2 = new JLabel();
    private JLabel jLblInfos = new JLabel();
    /**
     * Small markers placed next to the n and c panes when Getc derived those values; a click shows
     * the matching n_info text in jLblPopUp.
     */
    private JLabel[] jLbl_nInfo = new JLabel[2];
    private JLabel jLblPopUp = new JLabel();
    private JPopupMenu popSprooch = new JPopupMenu();
    /**
     * Static language index shared with SavePrefs. Lstr reads field Sprooch + 1 of a text entry,
     * so the value must stay within 0 to 2.
     */
    public static int Sprooch = 0; //0=de, 1=fr, 2=br
    private JButton BtnOk = new JButton("");
    /**
     * Window width and height in pixels. Both start at 95 percent of the screen size, the height
     * after subtracting 80 pixels, and every component position is derived from them. haut is
     * reset near the end of the constructor to just below the main button.
     */
    private int larg, haut;
    /**
     * Number of significant digits used when numbers are displayed, and the reference depth for
     * IsIntToXdigits.
     */
    public static int Precision = 3;
    /**
     * Base font size and the smaller size used for subscripts and superscripts. The constructor
     * replaces both with values fitted to the screen. Text entries assembled before that fitting
     * step keep the sizes that were current when they were built.
     */
    public static int MaxFontSize = 20;
    public static int IdxFontSize = 16;
    /**
     * Number of steps already shown. The button handler displays HTMLinfo[0] up to HTMLinfo[steps]
     * and then increments it, and Init resets it to 0.
     */
    private int steps;
    /**
     * Toggle between 0 and 1, switched by the delete button. At 1, Init empties the formula and
     * every data pane. At 0, it keeps what the user typed (black text) and clears only the values
     * coloured by Getc.
     */
    private int ShowDelFields = 0;
    private JScrollPane scroller;
    /**
     * Preferences file in the user's home directory; its first line holds the language index.
     */
    private static String PrefsPath = System.getProperty("user.home") + System.getProperty("file.separator") + "pH_WertPrefs";

    /**
     * Executables tried in this order on systems that are neither Mac OS nor Windows; the first
     * one the which command finds is started.
     */
    private static final String[] browsers = {
        "google-chrome",
        "firefox",
        "mozilla",
        "epiphany",
        "konqueror",
        "netscape",
        "opera",
        "links",
        "lynx",
        "chromium",
        "brave-browser"
    };

    /**
     * Builds the whole window in a fixed order. The tables and text entries must exist before Lstr
     * or HTMLFormel are used, and the font size must be fitted before components are sized. Init
     * runs only after every component exists, because it touches all of them. The window is shown
     * early and sized only at the end, once haut is known.
     */
    public MainpH() {

        //verify update
        boolean bExistsUpdate = false;
        // Update check: reads the first line of a remote text file and flags an update when it
        // differs from the release string compiled in. An IOException is swallowed, so the program
        // starts normally without network access.
        try {
            URI u1 = new URI("https://downloads.example/Java/pH_Wert_13GE.txt");
            InputStream ins = u1.toURL().openStream();
            InputStreamReader insR = new InputStreamReader(ins, "UTF8");
            BufferedReader bufRead1 = new BufferedReader(insR);
            String str_read = bufRead1.readLine();
            bufRead1.close();
            if (!str_read.equals("1.02.06")) {
                bExistsUpdate = true;
            }

        } catch (IOException ex) {
        } catch (URISyntaxException ex) {
            Logger.getLogger(MainpH.class.getName()).log(Level.SEVERE, null, ex);
        }

        //read Reagenz Data
        try {
            // Fills pKa, Acid, Base and pKb (mode 0) and SaltsInfo (mode 1) before any lookup can
            // run. A failure is only logged and leaves null entries in the arrays.
            readFromJARFile("ressources/SB.txt", 0);
            readFromJARFile("ressources/psalts.txt", 1);
        } catch (IOException ex) {
            Logger.getLogger(MainpH.class.getName()).log(Level.SEVERE, null, ex);
        }

        // Closing exits the program, after the window listener below has saved the preferences.
        this.setDefaultCloseOperation(EXIT_ON_CLOSE);
        this.setVisible(true);
        this.setResizable(false);
        // With a null layout, each component appears only where its setBounds call puts it.
        getContentPane().setLayout(null);

        // Sprooch has not been read from the preferences at this point, and Saetz is still empty,
        // so the title is taken from an inline text. It is set again through Lstr(79) once the
        // language is known.
        this.setTitle(NthField("Lern-Programm pH-Wert,Logiciel d'apprentissage du pH,Learning tool pH-value", ",", Sprooch + 1));

        // Each entry lists German, French and English in that order, separated by commas; Lstr(n)
        // picks one according to Sprooch.
        Saetz[0] = "Weiter,Suite,Next";
        Saetz[1] = "Neue Aufgabe,Nouvel exemple,New example";
        Saetz[2] = "Gleichung für die Protolyse angeben,Afficher l'équation de la protolyse,Show the equation for the protolysis";
        Saetz[3] = "pH-Wert berechnen,Calcul du pH,Calculation of the pH-value";
        Saetz[4] = "Formel für die Berechnung des pH-Wertes angeben,Afficher la formule pour le calcul du pH,Show the formula for the calculation of the pH-value";
        Saetz[5] = " wurde nicht in der Säure-Base-Tabelle gefunden., n'a pas été trouvé dans la liste des acides et des bases., was not found in the list of acids and bases.";

        // Line break preceded by empty superscript and subscript boxes. It has no comma and is
        // always concatenated directly, never read through Lstr.
        Saetz[6] = "<sup>&nbsp;</sup><sub>&nbsp;</sub><br>";

        Saetz[7] = " ist ein Ampholyt, est un ampholyte, is an ampholyte";

        // IdxFontSize is concatenated into the markup at this moment, so later changes to the
        // field do not reach this text.
        Saetz[8] = " und p<i>K</i><sub><font style=font-size:" + IdxFontSize + "px>B</font></sub> = , et p<i>K</i><sub><font style=font-size:" + IdxFontSize + "px>B</font></sub> = , and p<i>K</i><sub><font style=font-size:" + IdxFontSize + "px>B</font></sub> = ";

        Saetz[9] = " verhält sich als schwache Base., se comporte comme base faible., behaves as a weak base.";

        Saetz[10] = "pH = &minus;log <i>c</i>(";
        Saetz[11] = " ist eine schwache Säure welche mit Wasser eine teilweise Protolyse eingeht:, est un acide faible qui donne une protolyse partielle avec l'eau:, is a weak acid which gives a partial protolysis with water:";

        Saetz[12] = "<table><tr><td>pH = &frac12; p<i>K</i><sub><font style=font-size:" + IdxFontSize + "px>S</font></sub> &minus; &frac12; log <i>c</i><sub><font style=font-size:" + IdxFontSize + "px>0</font></sub>";

        Saetz[13] = " ist eine schwache Base welche mit Wasser eine teilweise Protolyse eingeht:, est une base faible qui donne une protolyse partielle avec l'eau:, is a weak base which gives a partial protolysis with water:";

        Saetz[14] = "<table><tr><td>pH = 14 &minus; &frac12; &middot; p<i>K</i><sub><font style=font-size:" + IdxFontSize + "px>B</font></sub> + &frac12; &middot; log <i>c</i><sub><font style=font-size:" + IdxFontSize + "px>0</font></sub>";
        Saetz[15] = "pH = 14 + log(<i>c</i><font style=font-size:";

        Saetz[16] = "Die Stoffmengenkonzentration ist zu gering: die Autoprotolyse des Wassers darf nicht vernachlässigt werden.,"
                + "La concentration est trop faible: l'autoprotolyse de l'eau ne peut pas être ignorée.,"
                + "The concentration is too small: the autoprotolysis of water can not be discarded.";

        Saetz[17] = "Sprache,Langue,Language";
        Saetz[18] = "Beenden,Quitter,Quit";
        Saetz[19] = "<html>Lern-Programm<br>Berechnung von pH-Werten ,<html>Logiciel d'apprentissage<br>Calcul du pH ,<html>Learning tool<br>Calculation of pH-values ";
        Saetz[20] = "Dem Programm bekannte Salze,Sels,Salts";
        Saetz[21] = " Säuren und Basen:, acides et bases reconnus par le logiciel:, acids and bases used by the program:";
        Saetz[22] = "Geben Sie die Formel (Molekül,Entrez la formule (molécule,Enter the formula (molecule";
        Saetz[23] = " Salz oder Ion) und die bekannten Daten an:, sel ou ion) ainsi que les données connues:, salt or ion) and the known data:";
        Saetz[24] = "Formel,Formule,Formula";
        Saetz[25] = " ist ein Salz, est un sel, is a salt";
        Saetz[26] = " welches sich vollständig im Wasser aufl&ouml;st:, qui est complètement solubilisé dans l'eau:, which is completely soluble in water:";
        Saetz[27] = "Gleichung für das Auflösen des Salzes angeben,Afficher l'équation de la dissolution du sel,Show the equation for the dissolution of the salt";
        Saetz[28] = "Einfluss der Teilchen auf den pH-Wert angeben,Afficher l'influence des particules sur la valeur du pH,Show the influence of particles on the pH value";

        Saetz[29] = "ist eine sehr schwache Base,est une base très faible,is a very weak base";
        Saetz[30] = "und hat deshalb keinen Einfluss auf den pH-Wert.,et n'a pas d'influence sur le pH.,and has no influence on the pH-value.";

        Saetz[31] = "ist eine sehr schwache Säure,est un acide très faible, is a very weak acid";

        Saetz[32] = " ist eine schwache Base, est une base faible, is a weak base";
        Saetz[33] = "beide neutralisieren sich,les deux se neutralisent,both neutralize each other";
        Saetz[34] = "deshalb keinen Einfluss auf den pH-Wert,pas d'influence sur le pH,no incidence on the pH";
        Saetz[35] = "neutral,neutre,neutral";

        Saetz[36] = "ist eine schwache Säure,est un acide faible,is a weak acid";
        Saetz[37] = "Der pH-Wert der Lösung ist neutral,Le pH de la solution est neutre,The pH-value of the solution is neutral";
        Saetz[38] = " ist eine starke Base, est une base forte, is a strong base";
        Saetz[39] = " ist eine einwertige Base., est une base monovalente., is a monovalent base.";
        Saetz[40] = " ist eine zweiwertige Base., est une base divalente., is a divalent base.";
        Saetz[41] = "Weil ,Comme , As";
        // Only the German field is non-empty. split drops the trailing empty fields, so Lstr(42)
        // yields an empty string in French and English, where entries 43 to 45 already carry the
        // verb.
        Saetz[42] = "verhält sich ,,";
        Saetz[43] = " als schwache Säure:, se comporte comme acide faible:, behaves as a weak acid:";
        Saetz[44] = " als schwache Base:, se comporte comme base faible:, behaves as a weak base:";

        Saetz[45] = " neutral (Autoprotolyse des Wassers):, est neutre (autoprotolyse de l'eau), is neutral (autoprotolysis of water)";
        Saetz[46] = " ist die stärkste Säure, est l'acide le plus fort, is the strongest acid";
        Saetz[47] = " die im Wasser gebildet werden kann., qui puisse être formé dans l'eau., which can exist in water.";
        Saetz[48] = " ist eine starke Säure, est un acide fort, is a strong acid";
        Saetz[49] = " sie ist vollständig protolysiert:, il est entièrement protolysé:, it is fully protolyzed:";
        Saetz[50] = "Die Lösung ist sauer., La solution est acide., The solution is acidic.";
        Saetz[51] = " ist eine mehrwertige Säure, est un polyacide, is a polyacid";
        Saetz[52] = " das Programm berechnet nur pH-Werte für einwertige Säuren., le logiciel calcule le pH uniquement pour des monoacides., the program calculates pH-values only for monoacids.";

        Saetz[53] = ", p<i>K</i><sub><font style=font-size:" + IdxFontSize + "px>S</font></sub> = ";
        Saetz[54] = "Berechnung mit Vernachlässigung der Protolyse der schwachen Säure:,"
                + "Calcul en ignorant la protolyse de l'acide faible:,"
                + "Calculation while ignoring the protolysis of the weak acid:";

        Saetz[55] = "<font style=font-size:" + IdxFontSize + "px>";

        Saetz[56] = "Berechnung mit Vernachlässigung der Autoprotolyse des Wassers:,"
                + "Calcul en ignorant l'autoprotolyse de l'eau:,"
                + "Calculation while ignoring the autoprotolysis of water:";

        // Entries 57 to 60 are fragments of one HTML square-root layout used for the weak-acid
        // check. SetupHTML4Mol_Ions puts the acid formula between 57 and 58, pKs between 58 and
        // 59, and the concentration between 59 and 60. Entries 67 to 70 do the same for weak
        // bases.
        Saetz[57] = "<table cellpadding='0' cellspacing='0'><tr><td><i>c</i>(H<sub><font style=font-size:" + IdxFontSize + "px>3</font></sub>O<sup><font style=font-size:" + IdxFontSize + "px>+</font></sup>) = <font style=font-size:" + (5 * MaxFontSize / 4) + "px>&radic;</font></td><td>"
                + "<table cellpadding='0' cellspacing='0' style='border: 1px;' rules='none'>"
                + "<tr><td style='border-top: medium solid;'><p align='left'><i>K</i><sub><font style=font-size:" + IdxFontSize + "px>S</font></sub> &middot; <i>c</i><sub><font style=font-size:" + IdxFontSize + "px>0</font></sub>(";

        Saetz[58] = ")</td></tr></table></td><td>&nbsp;=&nbsp;<font style=font-size:" + (5 * MaxFontSize / 4) + "px>&radic;</font></td><td>"
                + "<table cellpadding='0' cellspacing='0' style='border: 1px;' rules='none'>"
                + "<tr><td style='border-top: medium solid;'><p align='left'>10<sup><font style=font-size:" + IdxFontSize + "px>&minus;";

        Saetz[59] = "</font></sup> &middot; ";

        Saetz[60] = " </td></tr></table></tr></table>";

        Saetz[61] = "pH = &minus;log <i>c</i>(H<sub><font style=font-size:" + IdxFontSize + "px>3</font></sub>O<sup><font style=font-size:" + IdxFontSize + "px>+</font></sup>)";

        Saetz[62] = "Die Berechnung mit Vernachlässigung der Protolyse der schwachen Säure ist berechtigt.,"
                + "Le calcul ignorant la protolyse de l'acide faible est valide.,"
                + "The calculation ignoring the protolysis of the weak acid is valid";

        Saetz[63] = "Die Berechnung mit Vernachlässigung der Protolyse der schwachen Säure ist nicht berechtigt.<br>"
                + "Der berechnete pH-Wert ist zu niedrig (,"
                + "Le calcul ignorant la protolyse de l'acide faible n'est pas valide.<br>"
                + "La valeur du pH est trop petite (,"
                + "The calculation ignoring the protolysis of the weak acid is not valid.<br>"
                + "The pH-value is too low (";

        Saetz[64] = "Die Berechnung mit Vernachlässigung der Protolyse der schwachen Säure ist nicht berechtigt.<br>"
                + "Der berechnete pH-Wert ist zu hoch (,"
                + "Le calcul ignorant la protolyse de l'acide faible n'est pas valide.<br>"
                + "La valeur du pH est trop grande (,"
                + "The calculation ignoring the protolysis of the weak acid is not valid.<br>"
                + "The pH-value is too high (";

        Saetz[65] = "&Delta;pH = ";

        Saetz[66] = "Berechnung mit Vernachlässigung der Protolyse der schwachen Base:,"
                + "Calcul en ignorant la protolyse de la base faible:,"
                + "Calculation while ignoring the protolysis of the weak base:";

        Saetz[67] = "<table cellpadding='0' cellspacing='0'><tr><td>pH = 14 &minus; pOH = 14 + log <i>c</i>(OH<sup><font style=font-size:" + IdxFontSize + "px>&minus;</font></sup>) = 14 + log <font style=font-size:" + (5 * MaxFontSize / 4) + "px>&radic;</font></td><td>"
                + "<table cellpadding='0' cellspacing='0' style='border: 1px;' rules='none'>"
                + "<tr><td style='border-top: medium solid;'><p align='left'><i>K</i><sub><font style=font-size:" + IdxFontSize + "px>S</font></sub> &middot; <i>c</i><sub><font style=font-size:" + IdxFontSize + "px>0</font></sub>(";

        Saetz[68] = ")</td></tr></table></td><td>&nbsp;=&nbsp;14 + log <font style=font-size:" + (5 * MaxFontSize / 4) + "px>&radic;</font></td><td>"
                + "<table cellpadding='0' cellspacing='0' style='border: 1px;' rules='none'>"
                + "<tr><td style='border-top: medium solid;'><p align='left'>10<sup><font style=font-size:" + IdxFontSize + "px>&minus;";

        Saetz[69] = "</font></sup> &middot; ";

        Saetz[70] = " </td></tr></table></tr></table>";

        Saetz[71] = " sie ist vollständig protolysiert:, elle est entièrement protolysée:, it is fully protolyzed:";

        Saetz[72] = "pH = 14 + log 2&middot;<i>c</i><sub><font style=font-size:" + IdxFontSize + "px>0</font></sub>(O<sup><font style=font-size:" + IdxFontSize + "px>2&minus;</font></sup>)";
        Saetz[73] = " verhält sich als starke Base., se comporte comme base forte., behaves as a strong base.";
        Saetz[74] = " (p<i>K</i><sub><font style=font-size:" + IdxFontSize + "px>";
        Saetz[75] = "<font style=font-size:" + IdxFontSize + "px>";

        // Entries 76 to 78 each hold one help page address per language. SetupHTML4Mol_Ions tags a
        // step with the marker <br>!£ followed by the entry number, and the button handler strips
        // that marker and offers to open Lstr of that number.
        Saetz[76] = "https://downloads.example/Common_c_files/Java_add/pH_H2SO4.htm,"
                + "https://downloads.example/Common_c_files/Java_add/pH_H2SO4fr.htm,"
                + "https://downloads.example/Common_c_files/Java_add/pH_H2SO4br.htm";

        Saetz[77] = "https://downloads.example/Common_c_files/Java_add/pH_H2CO3.htm,"
                + "https://downloads.example/Common_c_files/Java_add/pH_H2CO3fr.htm,"
                + "https://downloads.example/Common_c_files/Java_add/pH_H2CO3br.htm";

        Saetz[78] = "https://downloads.example/Common_c_files/Java_add/pH_H3PO4.htm,"
                + "https://downloads.example/Common_c_files/Java_add/pH_H3PO4fr.htm,"
                + "https://downloads.example/Common_c_files/Java_add/pH_H3PO4br.htm";

        Saetz[79] = "Lern-Programm pH-Wert,Logiciel d'apprentissage du pH,Learning tool pH-value";

        // The window size derives from the screen. For a 1920 by 1080 screen, larg is 1824 and
        // haut is (int)(0.95 · 1000) = 950.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        larg = (int) (0.95f * screenSize.width);
        haut = (int) (0.95f * (screenSize.height - 80));

        //jLblPopUp
        JPanel glassPane = new JPanel();
        // The glass pane lies over the content pane, so jLblPopUp can appear on top of any
        // component. The pane is transparent and uses absolute positioning.
        this.setGlassPane(glassPane);
        glassPane.setOpaque(false);
        glassPane.setVisible(true);
        glassPane.setLayout(null);

        // A single popup label is shared by both markers. It is hidden by Init and whenever the
        // mouse leaves the top frame.
        jLblPopUp.setBounds(20, 20, 300, 50);
        jLblPopUp.setBackground(Color.yellow);
        jLblPopUp.setOpaque(true);
        jLblPopUp.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));

        glassPane.add(jLblPopUp);

        //read Prefern
        File fileP = new File(PrefsPath);
        // The saved language is read from the first line of the preferences file; without that
        // file, German is used.
        if (fileP.exists()) {

            ReadFile data = new ReadFile(PrefsPath);
            String[] aryLines;
            try {
                aryLines = data.OpenFile();
                Sprooch = Integer.parseInt(aryLines[0]);
            } catch (IOException ex) {
                Logger.getLogger(MainpH.class.getName()).log(Level.SEVERE, null, ex);
            }

        } else {
            Sprooch = 0;
        }

        // Saves the language before the window is disposed; the ExitButton handler saves it the
        // same way before calling System.exit.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                SavePrefs();
                e.getWindow().dispose();
            }
        });

        //toolBar
        JToolBar toolBar = new JToolBar();
        getContentPane().add(toolBar);

        // Icons are loaded from the ressources folder next to this class on the classpath.
        JButton InfoButton = new JButton(new ImageIcon(getClass().getResource("ressources/InfoPict.png")));
        toolBar.add(InfoButton);
        InfoButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                JOptionPane.showMessageDialog(null, Lstr(19) + "1.02.06<br><br>contact@mail.example", "Info", JOptionPane.INFORMATION_MESSAGE, new javax.swing.ImageIcon(getClass().getResource("ressources/InfoDlg.png")));
            }
        });
        final JButton DelButton = new JButton(new ImageIcon(getClass().getResource("ressources/noDel.png")));
        //Add the ActionListener (an inner class)            
        DelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Flips ShowDelFields between 0 and 1 and shows the matching icon; the choice
                // takes effect at the next Init.
                ShowDelFields = (ShowDelFields + 1) % 2;
                if (ShowDelFields == 0) {
                    DelButton.setIcon(new ImageIcon(getClass().getResource("ressources/noDel.png")));
                } else {
                    DelButton.setIcon(new ImageIcon(getClass().getResource("ressources/yDel.png")));
                }
            }
        });
        JButton DatainfoButton = new JButton(new ImageIcon(getClass().getResource("ressources/Datainfo.png")));
        DatainfoButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Lists every known salt formula in the explanation area, sorted alphabetically
                // and rendered by HTMLFormel. The list replaces the current explanation until the
                // main button is pressed again.
                String strMsg = "<html><body>" + Lstr(20) + "," + Lstr(21) + "<br><br>";
                String[] SaltsShort = new String[SaltsInfo.length];
                for (int i = 0; i < SaltsInfo.length; i++) {
                    SaltsShort[i] = NthField(SaltsInfo[i], ",", 1);
                }

                Arrays.sort(SaltsShort);

                for (int i = 0; i < SaltsInfo.length; i++) {
                    strMsg += HTMLFormel(SaltsShort[i]) + "<br>";
                }
                jLblInfos.setText(strMsg);
            }
        });
        JButton ExitButton = new JButton(new ImageIcon(getClass().getResource("ressources/ExitPict.png")));
        ExitButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                SavePrefs();
                System.exit(0);
            }
        });
        final JButton SproochButton = new JButton(new ImageIcon(getClass().getResource("ressources/Ge.png")));
        toolBar.add(SproochButton);

        SproochButton.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                popSprooch.show(e.getComponent(), e.getX(), e.getY());
            }
        });

        ActionListener listener = new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                // Finds which of the three menu labels was chosen and uses its position as the new
                // language index, then refreshes the icon, tooltips and title. Init restarts the
                // current example so that all texts are rebuilt in the new language.
                for (int i = 0; i < 3; i++) {
                    if (ev.getActionCommand().equals(NthField("Deutsch,Français,English", ",", i + 1))) {
                        Sprooch = i;
                    }
                }

                if (Sprooch == 0) {
                    SproochButton.setIcon(new ImageIcon(getClass().getResource("ressources/Ge.png")));
                }
                if (Sprooch == 1) {
                    SproochButton.setIcon(new ImageIcon(getClass().getResource("ressources/Fr.png")));
                }
                if (Sprooch == 2) {
                    SproochButton.setIcon(new ImageIcon(getClass().getResource("ressources/Br.png")));
                }
                InfoButton.setToolTipText("Info...");
                SproochButton.setToolTipText(Lstr(17));
                ExitButton.setToolTipText(Lstr(18));
                setTitle(Lstr(79));
                Init();
            }
        };

        // The three menu items share one listener, which tells them apart by their label.
        for (int i = 0; i < 3; i++) {
            JMenuItem item = new JMenuItem(NthField("Deutsch,Français,English", ",", i + 1));
            popSprooch.add(item);
            item.addActionListener(listener);
        }

        // Applies the language read from the preferences to the button icon, tooltips and title;
        // the menu listener repeats these steps when the language changes.
        if (Sprooch == 0) {
            SproochButton.setIcon(new ImageIcon(getClass().getResource("ressources/Ge.png")));
        }
        if (Sprooch == 1) {
            SproochButton.setIcon(new ImageIcon(getClass().getResource("ressources/Fr.png")));
        }
        if (Sprooch == 2) {
            SproochButton.setIcon(new ImageIcon(getClass().getResource("ressources/Br.png")));
        }
        InfoButton.setToolTipText("Info...");
        SproochButton.setToolTipText(Lstr(17));
        ExitButton.setToolTipText(Lstr(18));
        setTitle(Lstr(79));

        toolBar.add(DatainfoButton);
        toolBar.add(DelButton);
        toolBar.add(ExitButton);
        getContentPane().add(toolBar);
        // The toolbar spans the window width and sits above the first frame, which starts at y =
        // 48.
        toolBar.setBounds(7, 0, larg - 10, 46);
        toolBar.setFloatable(false);
        //~toolBar

        //Infos nDaten
        for (int i = 0; i < 2; i++) {

            // Two markers, one for the n pane and one for the c pane. Init hides them, and Getc
            // shows one when it derives the matching value.
            jLbl_nInfo[i] = new JLabel("i");
            jLbl_nInfo[i].setBackground(Color.yellow);
            jLbl_nInfo[i].setOpaque(true);
            jLbl_nInfo[i].setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
            jLbl_nInfo[i].setHorizontalAlignment(javax.swing.SwingConstants.CENTER);

            getContentPane().add(jLbl_nInfo[i]);
            final int slot = i;
            jLbl_nInfo[i].addMouseListener(new java.awt.event.MouseListener() {
                @Override
                public void mouseClicked(java.awt.event.MouseEvent me) {
                    // slot is a final copy of the loop index, so each listener shows its own text.
                    // The popup opens 50 pixels above the marker.
                    jLblPopUp.setText(n_info[slot]);
                    jLblPopUp.setBounds(jLbl_nInfo[slot].getBounds().x, jLbl_nInfo[slot].getBounds().y - 50, 300, 50);
                    jLblPopUp.setVisible(true);
                }

                @Override
                public void mousePressed(java.awt.event.MouseEvent me) {
                }

                @Override
                public void mouseReleased(java.awt.event.MouseEvent me) {
                }

                @Override
                public void mouseEntered(java.awt.event.MouseEvent me) {
                }

                @Override
                public void mouseExited(java.awt.event.MouseEvent me) {
                }
            });

        }
        //~Infos nDaten

        //Formula Eingabe
        FormelIn = new JTextPane();
        // The pane holds plain text. Its styling comes only from DoChanges, which applies the
        // subscript and superscript attributes computed by StyleFormel.
        FormelIn.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        FormelIn.setContentType("text/plain");
        getContentPane().add(FormelIn);
        FormelIn.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, null);
        FormelIn.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, null);

        // Each insertion restyles the whole pane. Deletions leave the existing attributes in place
        // until the next insertion or the next Init.
        FormelIn.getDocument().addDocumentListener(new javax.swing.event.DocumentListener() {
            public void insertUpdate(javax.swing.event.DocumentEvent evt) {
                DoChanges(FormelIn);
            }

            public void removeUpdate(javax.swing.event.DocumentEvent evt) {
            }

            public void changedUpdate(javax.swing.event.DocumentEvent evt) {
            }
        });

        // keyTyped forwards Tab to Tabs, which consumes the key and moves focus to the
        // neighbouring component.
        FormelIn.addKeyListener(new KeyListener() {
            @Override
            public void keyPressed(KeyEvent arg0) {
            }

            @Override
            public void keyReleased(KeyEvent arg0) {
            }

            @Override
            public void keyTyped(KeyEvent arg0) {
                Tabs(arg0, FormelIn);
            }
        });
        //~Formula Eingabe

        //Struktur Gleichung
        //compute Font size
        Font ArialPlainBig = new Font("Arial", Font.PLAIN, 12);
        // Grows the font from size 12 until 75 widths of the letter O exceed larg or 30 heights
        // exceed haut. It then keeps the last size that fit and sets IdxFontSize to four fifths of
        // it; setting fs to 64 ends the loop. For larg = 1824, the O may be at most about 24.3
        // pixels wide, and a result of 24 gives IdxFontSize = 96 / 5 = 19. If every size up to 63
        // fits, both fields keep their initial values of 20 and 16.
        for (int fs = 12; fs < 64; fs++) {
            ArialPlainBig = new Font("Arial", Font.PLAIN, fs);

            // An empty anonymous subclass makes FontMetrics usable directly. getStringBounds is
            // called without a Graphics, so the measurement needs no visible component.
            FontMetrics fm = new FontMetrics(ArialPlainBig) {
            };
            Rectangle2D stringBounds = fm.getStringBounds("O", null);
            if ((int) (75 * stringBounds.getWidth()) <= larg && (int) (30 * stringBounds.getHeight()) <= haut) {
            } else {
                MaxFontSize = fs - 1;
                IdxFontSize = (4 * MaxFontSize / 5);
                fs = 64;
            }
        }
        // The components take the size the layout is computed with.
        ArialPlainBig = new Font("Arial", Font.PLAIN, MaxFontSize);

        //show
        getContentPane().add(jLblFro);

        jLblFro.setFont(ArialPlainBig);
        jLblFro.setBounds(20, 48, larg - 40, 2 * (FontWH("Arial", MaxFontSize, jLblFro.getText()).y));
        //~show

        final int L = FontWH("Arial", MaxFontSize, "OOOOOOOO").x;

        //set up
        for (int i = 0; i < DataIn.length; i++) {
            // o is a final copy of the loop index for the listeners. Each pane is restyled on
            // insertion like the formula pane, though DoChanges only applies normal attributes to
            // it, and Tab moves focus.
            final int o = i;
            DataIn[i] = new javax.swing.JTextPane();
            DataIn[i].setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
            DataIn[i].setFont(ArialPlainBig);
            getContentPane().add(DataIn[i]);
            DataIn[i].setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, null);
            DataIn[i].setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, null);

            DataIn[o].getDocument().addDocumentListener(new javax.swing.event.DocumentListener() {
                public void insertUpdate(javax.swing.event.DocumentEvent evt) {
                    DoChanges(DataIn[o]);

                }

                public void removeUpdate(javax.swing.event.DocumentEvent evt) {
                }

                public void changedUpdate(javax.swing.event.DocumentEvent evt) {
                }
            });
            DataIn[o].addKeyListener(new KeyListener() {
                @Override
                public void keyPressed(KeyEvent arg0) {
                }

                @Override
                public void keyReleased(KeyEvent arg0) {
                }

                @Override
                public void keyTyped(KeyEvent arg0) {
                    Tabs(arg0, DataIn[o]);
                }
            });
        }

        for (int i = 0; i < 7; i++) {
            jDataIn[i] = new javax.swing.JLabel();
            jDataIn[i].setFont(ArialPlainBig);
            jDataIn[i].setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
            getContentPane().add(jDataIn[i]);
        }

        //position
        jDataIn[0].setBounds(20, jLblFro.getBounds().y + jLblFro.getBounds().height - 10, (3 * L) / 2, 2 * (FontWH("Arial", MaxFontSize, "O").y));
        jDataIn[1].setText("<html><body><i>m</i> (g)<sup>&nbsp;</sup></body></html>");
        jDataIn[2].setText("<html><body><i>n</i> (mol)<sup>&nbsp;</sup></body></html>");
        jDataIn[3].setText("<html><body><i>c</i> (mol &middot; L<sup>-1</sup>)</body></html>");
        jDataIn[4].setText("<html><body><i>V</i> (L)<sup>&nbsp;</sup></body></html>");
        jDataIn[5].setText("<html><body><i>M</i> (g &middot; mol<sup>-1</sup>)</body></html>");

        for (int i = 1; i < 6; i++) {
            jDataIn[i].setBounds(jDataIn[i - 1].getBounds().x + jDataIn[i - 1].getBounds().width + 20, jDataIn[0].getBounds().y, L, jDataIn[0].getBounds().height);
        }

        // H, the height of every input pane, is 2.2 times the height of the letter O, computed in
        // integer arithmetic; a 30-pixel O gives 66.
        int H = (22 * FontWH("Arial", MaxFontSize, "O").y) / 10;

        //show
        FormelIn.setFont(ArialPlainBig);
        // The formula pane sits one and a half text heights below the prompt label and is as wide
        // as its header.
        FormelIn.setBounds(20, jLblFro.getBounds().y + jLblFro.getBounds().height + ((3 * FontWH("Arial", MaxFontSize, "O").y) / 2), (3 * L) / 2, H);
        DataIn[0].setFont(ArialPlainBig);
        // DataIn[0] is aligned with header 1 (m), and the loop aligns DataIn[1] to DataIn[3] with
        // headers 2 to 4, so pane i lies under header i + 1.
        DataIn[0].setBounds(jDataIn[1].getBounds().x, FormelIn.getBounds().y, L, H);

        for (int i = 1; i < 4; i++) {
            DataIn[i].setFont(ArialPlainBig);
            DataIn[i].setBounds(jDataIn[i + 1].getBounds().x, DataIn[0].getBounds().y, L, H);
        }

        // The molar-mass label takes the M column's slot on the pane row, next to the V pane.
        jDataIn[6].setBounds(jDataIn[4].getBounds().x + jDataIn[4].getBounds().width + 20, DataIn[0].getBounds().y, L, jDataIn[0].getBounds().height);
        //~Struktur Gleichung

        jLblCadre1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        getContentPane().add(jLblCadre1);
        // Frame around the prompt, the header row and the input row; its height is the sum of
        // those three parts.
        jLblCadre1.setBounds(10, 48, larg - 20, (jLblFro.getBounds().height + jDataIn[0].getBounds().height + FormelIn.getBounds().height));
        // Leaving the top frame hides any info popup opened from a marker.
        jLblCadre1.addMouseListener(new java.awt.event.MouseListener() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent me) {
            }

            @Override
            public void mousePressed(java.awt.event.MouseEvent me) {
            }

            @Override
            public void mouseReleased(java.awt.event.MouseEvent me) {
            }

            @Override
            public void mouseEntered(java.awt.event.MouseEvent me) {
            }

            @Override
            public void mouseExited(java.awt.event.MouseEvent me) {
                jLblPopUp.setVisible(false);
            }
        });

        jLblCadre2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        getContentPane().add(jLblCadre2);

        //Explain Label
        getContentPane().add(jLblInfos);
        // jLblInfos shows the explanation steps as HTML, aligned to the top, inside the scroll
        // pane added below.
        jLblInfos.setFont(ArialPlainBig);
        jLblInfos.setOpaque(true);
        jLblInfos.setVerticalAlignment(javax.swing.SwingConstants.TOP);

        getContentPane().add(BtnOk);
        BtnOk.setFont(ArialPlainBig);
        int wButton = FontWH("Arial", MaxFontSize, "OOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOO").x;
        BtnOk.setBounds((larg - wButton) / 2, jLblCadre2.getBounds().y + jLblCadre2.getBounds().height + 20, wButton, H);
        // This second call replaces the first: the button is centred, placed 3.5 text heights
        // above haut, and made two text heights tall.
        BtnOk.setBounds((larg - wButton) / 2, haut - (7 * FontWH("Arial", MaxFontSize, "O").y) / 2, wButton, 2 * (FontWH("Arial", MaxFontSize, "O").y));

        //add scroller
        scroller = new JScrollPane(jLblInfos, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // The scroll pane fills the space between the top frame and the button, leaving 10 pixels
        // above the button.
        scroller.setBounds(10, jLblCadre1.getBounds().y + jLblCadre1.getBounds().height, jLblCadre1.getBounds().width, BtnOk.getBounds().y - (jLblCadre1.getBounds().y + jLblCadre1.getBounds().height) - 10);
        getContentPane().add(scroller);

        // The second frame outlines the same rectangle as the scroll pane.
        jLblCadre2.setBounds(10, jLblCadre1.getBounds().y + jLblCadre1.getBounds().height, jLblCadre1.getBounds().width, scroller.getBounds().height);

        BtnOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {

                // Index of a Saetz entry that holds a help address, taken from a marker in a step;
                // 0 means no offer is made.
                int infoHelp = 0;

                // Only the first press evaluates the input, while the caption is still the Next
                // text set by Init. Later presses only reveal the next prepared step.
                if (BtnOk.getText().equals(Lstr(0))) {
                    EvaluateInput();
                }

                String HTMLcont = "<html><body>";
                // Rebuilds the text of steps 0 to steps on every press, so the display grows by
                // one step each time.
                for (int s = 0; s < steps + 1; s++) {
                    // A step ending in <br>!£ plus two digits carries a help address index. The
                    // last two characters are parsed and the eight marker characters removed, so
                    // ...<br>!£76 gives infoHelp = 76. The marker is removed from HTMLinfo itself,
                    // so the browser offer appears only once.
                    if (HTMLinfo[s].indexOf("<br>!£") > -1) {
                        infoHelp = Integer.parseInt(HTMLinfo[s].substring(HTMLinfo[s].length() - 2, HTMLinfo[s].length()));
                        HTMLinfo[s] = HTMLinfo[s].substring(0, HTMLinfo[s].length() - 8);
                    }
                    HTMLcont += HTMLinfo[s];
                    // Steps ending in a table get no spacer, since the table already ends the
                    // line. Steps of eight characters or fewer get none either.
                    if (HTMLinfo[s].length() > 8 && !HTMLinfo[s].substring(HTMLinfo[s].length() - 8).equals("</table>")) {
                        HTMLcont += Saetz[6];
                    }
                }

                HTMLcont += "</body></html>";
                // When the caption already reads New example, the press starts over instead of
                // showing text.
                if (BtnOk.getText().equals(Lstr(1))) {
                    Init();
                } else {

                    jLblInfos.setText(HTMLcont);

                    // The caption becomes the one stored for the step just shown, and then steps
                    // moves on.
                    BtnOk.setText(BTNinfo[steps]);
                    steps++;
                    // Offers the help page in the browser when the text just shown carried a
                    // marker.
                    if (infoHelp != 0) {
                        if (JOptionPane.showConfirmDialog(null, NthField("Hinweise zur Berechnung im Browser?,Informations pour le calcul dans le navigateur?,Hints for the calculation in the browser?", ",", Sprooch + 1), "Info...", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                            browse(Lstr(infoHelp));
                        }
                    }

                }

            }
        });
        // The window height is trimmed to end 40 pixels below the main button.
        haut = BtnOk.getBounds().y + BtnOk.getBounds().height + 40;

        //init
        Init();
        // Init must run after all components exist. The window is sized last, once haut is final.
        setSize(larg, haut);

        // Offers the download page in the chosen language when the update check found a different
        // release string.
        if (bExistsUpdate) {
            String Str = NthField("Eine neuere Version steht zur Verf&uuml;gung.<br>Versionen im Browser anzeigen?,"
                    + "Une nouvelle version est disponible.<br>Afficher les versions dans le navigateur?,"
                    + "A new version is available.<br>Show versions in the browser?", ",", Sprooch + 1);
            String url = NthField("https://downloads.example/Java/javapgrs.htm,"
                    + "https://downloads.example/Java/javapgrsFr.htm,"
                    + "https://downloads.example/Java/javapgrsBr.htm", ",", Sprooch + 1);

            if (JOptionPane.showConfirmDialog(null, "<html>" + Str, "Info...", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                browse(url);
            }

        }

    }

    /**
     * Resets the window for a new example. Panes keep black text unless ShowDelFields is 1, while
     * red or blue values written by Getc are always cleared. Every HTMLinfo and BTNinfo slot
     * becomes empty, because the setup methods append to them. The caption returns to Next and
     * steps to 0. The prompt labels are rebuilt through Lstr, which is how a language change takes
     * effect, and focus goes to the formula pane.
     */
    private void Init() {
        //reset

        FormelIn.setEditable(true);
        if (ShowDelFields == 1) {
            FormelIn.setText("");
        }
        DoChanges(FormelIn);
        for (int i = 0; i < 2; i++) {
            jLbl_nInfo[i].setVisible(false);
        }
        jLblPopUp.setVisible(false);
        for (int i = 0; i < DataIn.length; i++) {
            if (ShowDelFields == 1) {

                DataIn[i].setText("");
            } else {
                // Color.black is the same object set a few lines below, so this reference
                // comparison separates typed values from computed ones.
                if (DataIn[i].getForeground() != Color.black) {
                    DataIn[i].setText("");
                }
            }

            DataIn[i].setEditable(true);
            DataIn[i].setForeground(Color.black);
            // DoChanges resets the styling of a numeric pane to normal attributes.
            DoChanges(DataIn[i]);

        }
        for (int i = 0; i < HTMLinfo.length; i++) {
            HTMLinfo[i] = "";
            BTNinfo[i] = "";
        }
        jDataIn[6].setText("");
        BtnOk.setText(Lstr(0));
        steps = 0;

        jLblInfos.setText("");

        jLblFro.setText(Lstr(22) + "," + Lstr(23));

        jDataIn[0].setText("<html><body>" + Lstr(24) + "<sup>&nbsp;</sup></body></html>");
        c_calc = "";

        FormelIn.requestFocusInWindow();
        FormelIn.requestFocus();

    }

    /**
     * Returns the current language's text of entry n. The result is empty for an entry without a
     * comma, or with fewer than Sprooch + 1 fields.
     */
    private String Lstr(int n) {
        return NthField(Saetz[n], ",", Sprooch + 1);
    }

    /**
     * Locks every input, then dispatches on the trimmed formula: salts first, then molecules and
     * ions. An empty formula produces no explanation and leaves only a New example caption, so the
     * next press resets.
     */
    private void EvaluateInput() {

        for (int i = 0; i < DataIn.length; i++) {
            DataIn[i].setEditable(false);
        }
        FormelIn.setEditable(false);

        //Eingabe evaluation
        String ExFo = FormelIn.getText().trim();
        // Al3+ and Fe3+ are replaced by their hexaaqua complexes, the forms the lookups below
        // compare against.
        if (!ExFo.equals("")) {
            if (ExFo.equals("Al3+")) {
                ExFo = "[Al(H2O)6]3+";
            }
            if (ExFo.equals("Fe3+")) {
                ExFo = "[Fe(H2O)6]3+";
            }

            // A formula listed as a salt takes precedence over the acid and base tables.
            if (IsItASalt(ExFo) > -1) {
                //Salt gegeben
                SetupHTML4Salts();
            } else {
                SetupHTML4Mol_Ions(ExFo, 0, "", 0);

            }
        } else {
            // An empty formula has no steps: the next click starts a new example.
            BTNinfo[0] = Lstr(1);
        }
    }

    /**
     * Explains a salt in three steps: its name (step 0), the dissolution equation built from
     * fields 1, 5 and 6 (step 1), and the effect of its particles on the pH (step 2). Type codes 4
     * to 6 end there with a neutral result. Every other code appends the analysis of the field-2
     * particle by SetupHTML4Mol_Ions from step 2 onward, using the salt formula for the
     * concentration.
     */
    private void SetupHTML4Salts() {
        String ExFo = FormelIn.getText().trim();

        String FormelV = ExFo;
        int idx = IsItASalt(ExFo);

        HTMLinfo[0] = HTMLFormel(ExFo) + Lstr(25) + "," + Lstr(26);

        BTNinfo[0] = Lstr(27);

        HTMLinfo[1] = HTMLFormel(NthField(SaltsInfo[idx], ",", 1)) + "(s)  \u2192  " + HTMLFormel(NthField(SaltsInfo[idx], ",", 5)) + "(aq) + " + HTMLFormel(NthField(SaltsInfo[idx], ",", 6)) + "(aq)";

        BTNinfo[1] = Lstr(28);

        // The type code picks the step-2 text. Codes 1 and 2 describe the field-3 particle as a
        // very weak base, and codes 3, 7, 8 and 9 describe it as a very weak acid. Code 4 pairs a
        // weak acid and a weak base, both with pK 9.25, and codes 5 and 6 pair two very weak
        // particles.
        int Typ = Integer.valueOf(NthField(SaltsInfo[idx], ",", 4));

        if (Typ == 1) {
            HTMLinfo[2] = HTMLFormel(NthField(SaltsInfo[idx], ",", 3)) + "(aq) " + Lstr(29) + Saetz[74] + "B</font></sub> &gt; 14) " + Lstr(30);
        }
        if (Typ == 2) {
            HTMLinfo[2] = HTMLFormel(NthField(SaltsInfo[idx], ",", 3)) + "(aq) " + Lstr(29) + " (p<i>K</i><sub><font style=font-size:" + IdxFontSize + "px>B</font></sub> &gt; 14) " + Lstr(30);
        }

        if (Typ == 3 || Typ == 7 || Typ == 8 || Typ == 9) {
            HTMLinfo[2] = HTMLFormel(NthField(SaltsInfo[idx], ",", 3)) + "(aq) " + Lstr(31) + Saetz[74] + "S</font></sub> &gt; 14) " + Lstr(30);
        }

        if (Typ == 4) {
            HTMLinfo[2] = HTMLFormel(NthField(SaltsInfo[idx], ",", 2)) + "(aq) " + Lstr(36) + Saetz[74] + "S</font></sub> = 9,25), "

                    + HTMLFormel(NthField(SaltsInfo[idx], ",", 3)) + Lstr(32) + Saetz[74] + "B</font></sub> = 9,25), "

                    + Lstr(33) + ", " + Lstr(34) + " (&#8776; 7, " + Lstr(35) + ").";
        }

        if (Typ == 5) {
            HTMLinfo[2] = HTMLFormel(NthField(SaltsInfo[idx], ",", 3)) + "(aq) " + Lstr(31) + Saetz[74] + "S</font></sub> &gt; 14), "

                    + HTMLFormel(NthField(SaltsInfo[idx], ",", 2)) + "(aq) " + Lstr(29) + Saetz[74] + "B</font></sub> &gt; 14).<sup>&nbsp;</sup><sub>&nbsp;</sub><br>" + Lstr(37) + " (&#8776; 7).";
        }

        if (Typ == 6) {
            HTMLinfo[2] = HTMLFormel(NthField(SaltsInfo[idx], ",", 2)) + "(aq) " + Lstr(29) + Saetz[74] + "B</font></sub> &gt; 14), "

                    + HTMLFormel(NthField(SaltsInfo[idx], ",", 3)) + "(aq) " + Lstr(31) + Saetz[74] + "S</font></sub> &gt; 14).<sup>&nbsp;</sup><sub>&nbsp;</sub><br>" + Lstr(37) + " (&#8776; 7).";
        }
        // For the three neutral codes, the New example caption ends the sequence at step 2.
        if (Typ == 4 || Typ == 5 || Typ == 6) {
            BTNinfo[2] = Lstr(1);
        } else {
            // Field 2 names the particle analysed next. FormelV and Typ tell SetupHTML4Mol_Ions
            // that the concentration belongs to the salt and how many OH- or base units one
            // formula unit releases.
            String ExFo2 = NthField(SaltsInfo[IsItASalt(FormelV)], ",", 2);
            // The spacer ends the salt text, so branches that append to slot 2 start on a new
            // line. Branches that assign slot 2 replace the salt text instead.
            HTMLinfo[2] += Saetz[6];
            SetupHTML4Mol_Ions(ExFo2, 2, FormelV, Typ);

        }
    }

    /**
     * Fills the steps for one molecule or ion, starting at slot jmp: 0 for a typed formula, 2
     * after a salt's own steps. FormelV is the salt formula or empty; when it is set, Getc works
     * on it, so the amount and molar mass belong to the salt. The formula is looked up in both
     * tables: found in both means an ampholyte, otherwise it is an acid, a base, or unknown.
     */
    private void SetupHTML4Mol_Ions(String ExFo, int jmp, String FormelV, int Typ) {

        // Ampholyte: pKs is read from the acid-table row and pKb from the base-table row. NH3 and
        // OH- get dedicated paths, and any other ampholyte is judged only by comparing the two
        // constants, without a calculation.
        if (IsItAnAcid(ExFo) > -1 && IsItABase(ExFo) > -1) {
            double c = 0;

            if (FormelV.equals("")) {
                c = Getc(ExFo);
            } else {
                c = Getc(FormelV);
            }

            int idx = IsItAnAcid(ExFo);
            double pKs = Double.valueOf(pKa[idx]);

            int idx2 = IsItABase(ExFo);
            double pKb2 = Double.valueOf(pKb[idx2]);

            HTMLinfo[0 + jmp] += HTMLFormel(ExFo) + "(aq)" + Lstr(7) + Saetz[53] + pKa[idx] + Lstr(8) + pKb[idx2];

            // NH3 is treated as a weak base. Step 1 shows the approximation formula, and step 2
            // compares the approximate and exact pH when a concentration is known.
            if (ExFo.equals("NH3")) {

                HTMLinfo[0 + jmp] += Saetz[6] + HTMLFormel(ExFo) + Lstr(9);
                BTNinfo[0 + jmp] = Lstr(4);

                HTMLinfo[1 + jmp] = Lstr(66) + Saetz[14] + "(" + HTMLFormel(ExFo) + ")</td></tr></table>";
                // Without a concentration (c = 0), the sequence ends after the formula.
                if (c != 0) {
                    BTNinfo[1 + jmp] = Lstr(3);
                    BTNinfo[2 + jmp] = Lstr(1);

                    // Below 1e-6 mol/L, a note about the autoprotolysis of water replaces the
                    // result; every calculating branch uses the same threshold.
                    if (c < 0.000001) {
                        HTMLinfo[2 + jmp] = Lstr(16);
                    } else {
                        // Str1 is the approximate pH rounded like a pH display, and Str2 is the
                        // exact quadratic result at three significant digits. Computing pH from
                        // pKb gives pOH, hence the subtraction from 14. When the two texts differ,
                        // the approximation is called too low or too high, and dpH shows the gap.
                        HTMLinfo[2 + jmp] = htm4_pHc_wB(pKb2, c);
                        String Str1 = compare_pHvalue(14 - pHapp(pKb2, c));
                        String Str2 = IxStellen(Double.toString(14 - pH(pKb2, c)), 3, 1, false);
                        HTMLinfo[2 + jmp] += Lstr(56) + Saetz[67] + HTMLFormel(ExFo) + Saetz[68] + pKb2 + Saetz[69] + IxStellen(Double.toString(c), Precision, 1, true) + Saetz[70];

                        HTMLinfo[2 + jmp] += "pH = " + Str2 + "<br>";

                        if (!Str1.equals(Str2)) {

                            if (14 - pH(pKb2, c) > 14 - pHapp(pKb2, c)) {
                                HTMLinfo[2 + jmp] += Lstr(63) + Saetz[65] + dpH(Str1, Str2) + ").";
                            } else {
                                HTMLinfo[2 + jmp] += Lstr(64) + Saetz[65] + dpH(Str1, Str2) + ").";
                            }

                        } else {
                            HTMLinfo[2 + jmp] += Lstr(62);
                        }
                    }

                } else {
                    BTNinfo[1 + jmp] = Lstr(1);
                }
            } else if (ExFo.equals("OH-")) {

                HTMLinfo[0 + jmp] += Saetz[6] + HTMLFormel(ExFo) + Lstr(73);
                BTNinfo[0 + jmp] = Lstr(4);

                // Saetz[15] ends inside a font-size attribute, so a pixel size and the closing
                // bracket have to follow it.
                HTMLinfo[1 + jmp] = Saetz[15] + (MaxFontSize / 2) + "px>" + HTMLFormel(ExFo) + "</font>)";
                if (c != 0) {
                    BTNinfo[1 + jmp] = Lstr(3);
                    BTNinfo[2 + jmp] = Lstr(1);
                    // A typed OH- uses its own concentration directly: pH = 14 + log c. Within a
                    // salt, type 7 releases one OH- per formula unit and type 8 releases two, so
                    // type 8 uses 2 · c.
                    if (FormelV.equals("")) {

                        HTMLinfo[2 + jmp] = "<table><tr><td>pH = 14 + log </td>" + c_calc + "<td>"
                                + " = 14 + log " + Exact_C(c) + IxStellen(Double.toString(c), Precision, 1, true)
                                + " " + ShowpHround(14d + Math.log10(c)) + ExactOrApprox_pHvalue(14d + Math.log10(c)) + Saetz[6] + "</td></tr></table>";

                    } else {

                        if (Typ == 7) {

                            HTMLinfo[1 + jmp] = HTMLFormel(FormelV) + Lstr(39) + Saetz[6];
                            HTMLinfo[1 + jmp] += Saetz[15] + (MaxFontSize / 2) + "px>" + HTMLFormel(FormelV) + "</font>)";

                            if (c != 0) {
                                if (c < 0.000001) {
                                    HTMLinfo[2 + jmp] = Lstr(16);
                                } else {
                                    HTMLinfo[2 + jmp] = "<table><tr><td>pH = 14 + log(</td>" + c_calc + "<td>) = 14 + log(" + Exact_C(c) + IxStellen(Double.toString(c), Precision, 1, true) + ")" + ShowpHround(14d + Math.log10(c)) + ExactOrApprox_pHvalue(14d + Math.log10(c)) + Saetz[6] + "</td></tr></table>";
                                }
                            }
                        }
                        if (Typ == 8) {
                            HTMLinfo[1 + jmp] = HTMLFormel(FormelV) + Lstr(40) + Saetz[6];
                            HTMLinfo[1 + jmp] += "pH = 14 + log 2&middot;<i>c</i>(" + HTMLFormel(FormelV) + ")</font>";

                            if (c != 0) {
                                if (c < 0.000001) {
                                    HTMLinfo[2 + jmp] = Lstr(16);
                                } else {
                                    HTMLinfo[2 + jmp] = "<table><tr><td>pH = 14 + log(2 &middot; </td>" + c_calc + "<td>) = 14 + log(2 &middot; " + Exact_C(c) + IxStellen(Double.toString(c), Precision, 1, true) + ")" + ShowpHround(14d + Math.log10(2 * c)) + ExactOrApprox_pHvalue(14d + Math.log10(2 * c)) + Saetz[6] + "</td></tr></table>";
                                }
                            }
                        }
                    }

                } else {
                    BTNinfo[1 + jmp] = Lstr(1);
                }

            } else {

                // When pKs < pKb, the acid behaviour wins and step 1 shows the protolysis
                // releasing H3O+. A larger pKs gives the base reaction, and equal constants give
                // the neutral text with the base equation.
                if (pKs < pKb2) {//Säure
                    HTMLinfo[0 + jmp] += Saetz[6] + Lstr(41) + "p<i>K</i><sub><font style=font-size:" + IdxFontSize + "px>S</font></sub> &lt; p<i>K</i><sub><font style=font-size:" + IdxFontSize + "px>B</font></sub> " + Lstr(42) + HTMLFormel(ExFo) + Lstr(43);

                    HTMLinfo[1 + jmp] = HTMLFormel(ExFo) + HTMLFormel(" + H2O \u21cC H3O+ + " + Base[idx]);
                } else if (pKs > pKb2) {
                    HTMLinfo[0 + jmp] += Saetz[6] + Lstr(41) + "p<i>K</i><sub><font style=font-size:" + IdxFontSize + "px>S</font></sub> &gt; p<i>K</i><sub><font style=font-size:" + IdxFontSize + "px>B</font></sub> " + Lstr(42) + HTMLFormel(ExFo) + Lstr(44);

                    HTMLinfo[1 + jmp] = HTMLFormel(ExFo) + HTMLFormel(" + H2O \u21cC OH- + " + Acid[idx2]);
                } else {
                    HTMLinfo[0 + jmp] += Saetz[6] + Lstr(41) + "p<i>K</i><sub><font style=font-size:" + IdxFontSize + "px>S</font></sub> = p<i>K</i><sub><font style=font-size:" + IdxFontSize + "px>B</font></sub> " + Lstr(42) + HTMLFormel(ExFo) + Lstr(45);

                    HTMLinfo[1 + jmp] = HTMLFormel(ExFo) + HTMLFormel(" + H2O \u21cC OH- + " + Acid[idx2]);
                }

                // Ampholytes other than NH3 and OH- stop after the equation.
                BTNinfo[0 + jmp] = Lstr(2);
                BTNinfo[1 + jmp] = Lstr(1);
            }

        } else if (IsItAnAcid(ExFo) > -1) {
            // Acid only: pKs 0 is treated as a strong acid, 0 < pKs < 14 as a weak acid, and pKs >
            // 15 as a very weak acid without effect on the pH. The default captions lead from step
            // 0 to the equation and from step 1 to the formula.
            double c = 0;
            if (FormelV.equals("")) {
                c = Getc(ExFo);
            } else {
                c = Getc(FormelV);
            }

            int idx = IsItAnAcid(ExFo);
            double pKs = Double.valueOf(pKa[idx]);

            BTNinfo[0 + jmp] = Lstr(2);
            BTNinfo[1 + jmp] = Lstr(4);

            // A strong acid is fully protolysed, so its pH follows from c0 alone; H3O+ is singled
            // out as the strongest acid that can exist in water.
            if (pKs == 0) {

                // H3O+ needs no protolysis equation, so its steps move one slot forward: the
                // formula at step 1 and the result at step 2.
                if (ExFo.equals("H3O+")) {

                    BTNinfo[0 + jmp] = Lstr(4);
                    HTMLinfo[0 + jmp] = HTMLFormel(ExFo) + "(aq)" + Lstr(46) + "," + Lstr(47);

                    HTMLinfo[1 + jmp] = "pH = &minus;log <i>c</i>(" + HTMLFormel(ExFo) + ")";

                    if (c != 0) {
                        BTNinfo[1 + jmp] = Lstr(3);
                        BTNinfo[2 + jmp] = Lstr(1);
                        if (c < 0.000001) {
                            HTMLinfo[2 + jmp] = Lstr(16);
                        } else {
                            // Exact_C prefixes the concentration with a tilde when three digits do
                            // not show it exactly. ShowpHround adds the long form with a green
                            // bar, and ExactOrApprox_pHvalue adds the rounded pH after = or ≈.
                            HTMLinfo[2 + jmp] = "<table><tr><td>pH = &minus;log </td>" + c_calc + "<td>"
                                    + " = &minus;log " + Exact_C(c) + IxStellen(Double.toString(c), Precision, 1, true)
                                    + ShowpHround(-Math.log10(c)) + ExactOrApprox_pHvalue(-Math.log10(c)) + Saetz[6] + "</td></tr></table>";

                        }

                    } else {
                        BTNinfo[1 + jmp] = Lstr(1);
                    }

                } else {

                    HTMLinfo[0 + jmp] = HTMLFormel(ExFo) + Lstr(48) + "," + Lstr(49);
                    HTMLinfo[1 + jmp] = HTMLFormel(ExFo) + HTMLFormel(" + H2O \u2192 H3O+ + " + Base[idx]);
                    // Sulfuric acid is only named as a polyacid. The marker 76 makes the button
                    // handler offer the matching help page.
                    if (ExFo.equals("H2SO4")) {
                        HTMLinfo[2 + jmp] = Lstr(50) + "<br>" + HTMLFormel(ExFo) + Lstr(51) + "," + Lstr(52);
                        HTMLinfo[2 + jmp] += "<br>!£76";
                        BTNinfo[2 + jmp] = Lstr(1);

                    } else {
                        // Strong acid: step 2 shows pH = −log c0, and step 3 shows the calculation
                        // when a concentration is known.
                        HTMLinfo[2 + jmp] = Saetz[10] + HTMLFormel("H3O+") + ") = &minus;log <i>c</i><sub>" + Saetz[75] + "0</font></sub>(" + HTMLFormel(ExFo) + ")";

                        if (c != 0) {
                            BTNinfo[2 + jmp] = Lstr(3);
                            BTNinfo[3 + jmp] = Lstr(1);

                            if (c < 0.000001) {
                                HTMLinfo[3 + jmp] = Lstr(16);
                            } else {

                                HTMLinfo[3 + jmp] = "<table><tr><td>pH = &minus;log </td>" + c_calc + "<td>"
                                        + " = &minus;log " + Exact_C(c) + IxStellen(Double.toString(c), Precision, 1, true)
                                        + ShowpHround(-Math.log10(c)) + ExactOrApprox_pHvalue(-Math.log10(c)) + Saetz[6] + "</td></tr></table>";

                            }

                        } else {
                            BTNinfo[2 + jmp] = Lstr(1);

                        }

                    }

                }

            }

            // Weak acid: step 1 shows the equilibrium, step 2 the approximation formula, and step
            // 3 the approximate and exact results.
            if (pKs > 0 && pKs < 14) {
                HTMLinfo[0 + jmp] += HTMLFormel(ExFo) + Lstr(11);
                HTMLinfo[1 + jmp] = HTMLFormel(ExFo) + HTMLFormel(" + H2O \u21C4 H3O+ + " + Base[idx]);
                // H2CO3 and H3PO4 are excluded here and answered as polyacids below, each with its
                // own help marker.
                if (!ExFo.equals("H2CO3") && !ExFo.equals("H3PO4")) { //H2CO3 und H3PO4 nicht!
                    HTMLinfo[2 + jmp] = Lstr(54) + Saetz[12] + "(" + HTMLFormel(ExFo) + ")</td></tr></table>";

                    if (c != 0) {
                        BTNinfo[2 + jmp] = Lstr(3);
                        BTNinfo[3 + jmp] = Lstr(1);

                        if (c < 0.000001) {
                            HTMLinfo[3 + jmp] = Lstr(16);
                        } else {

                            HTMLinfo[3 + jmp] = htm4_pHc_wA(pKs, c);
                            // Example with pKs = 2 and c = 0.01: pHapp = ½(2 + 2) = 2, shown as
                            // 2.00. The quadratic gives c(H3O+) ≈ 0.00618 and pH ≈ 2.209, shown as
                            // 2.21. The texts differ and the exact pH is higher, so text 63
                            // (calculated pH too low) follows, with ΔpH = 0.2 from dpH.
                            String Str1 = compare_pHvalue(pHapp(pKs, c));
                            String Str2 = IxStellen(Double.toString(pH(pKs, c)), 3, 1, false);
                            HTMLinfo[3 + jmp] += Lstr(56) + Saetz[57] + HTMLFormel(ExFo) + Saetz[58] + pKs + Saetz[59] + IxStellen(Double.toString(c), Precision, 1, true) + Saetz[60];
                            HTMLinfo[3 + jmp] += Saetz[61] + " = " + IxStellen(Double.toString(pH(pKs, c)), 3, 1, false) + "<br>";

                            if (!Str1.equals(Str2)) {

                                if (pH(pKs, c) > pHapp(pKs, c)) {
                                    HTMLinfo[3 + jmp] += Lstr(63) + Saetz[65] + dpH(Str1, Str2) + ").";
                                } else {
                                    HTMLinfo[3 + jmp] += Lstr(64) + Saetz[65] + dpH(Str1, Str2) + ").";
                                }
                            } else {
                                HTMLinfo[3 + jmp] += Lstr(62);
                            }

                        }

                    } else {
                        BTNinfo[2 + jmp] = Lstr(1);
                    }
                } else {
                    HTMLinfo[2 + jmp] = Lstr(50) + "<br>" + HTMLFormel(ExFo) + Lstr(51) + "," + Lstr(52);
                    if (ExFo.equals("H2CO3")) {
                        HTMLinfo[2 + jmp] += "<br>!£77";
                    }
                    if (ExFo.equals("H3PO4")) {
                        HTMLinfo[2 + jmp] += "<br>!£78";
                    }
                    BTNinfo[2 + jmp] = Lstr(1);

                }
            }

            // A very weak acid gets a single step stating that it does not change the pH.
            // Assigning slot jmp here discards any text appended by a salt.
            if (pKs > 15) {
                HTMLinfo[0 + jmp] = HTMLFormel(ExFo) + "(aq) " + Lstr(31) + Saetz[74] + "S</font></sub> &gt; 14) " + Lstr(30);
                BTNinfo[0 + jmp] = Lstr(1);
            }

        } else if (IsItABase(ExFo) > -1) { //if base
            // Base only: pKb 0 is treated as a strong base with complete protolysis, 0 < pKb < 14
            // as a weak base, and pKb > 15 as a very weak one.
            double c = 0;
            if (FormelV.equals("")) {
                c = Getc(ExFo);
            } else {
                c = Getc(FormelV);
            }

            int idx = IsItABase(ExFo);
            double pKb2 = Double.valueOf(pKb[idx]);

            BTNinfo[0 + jmp] = Lstr(2);
            BTNinfo[1 + jmp] = Lstr(4);

            if (pKb2 == 0) {

                HTMLinfo[0 + jmp] += HTMLFormel(ExFo) + Lstr(38) + "," + Lstr(71);
                HTMLinfo[1 + jmp] = HTMLFormel(ExFo) + HTMLFormel(" + H2O \u2192 OH- + " + Acid[idx]);
                // O2- yields two OH- per ion, so its pH uses 2 · c, while other strong bases use c
                // itself. For example, c = 0.05 gives 14 + log 0.1, about 13.0.
                if (ExFo.equals("O2-")) {
                    HTMLinfo[2 + jmp] = Saetz[72];

                    if (c != 0) {
                        BTNinfo[2 + jmp] = Lstr(3);
                        BTNinfo[3 + jmp] = Lstr(1);
                        if (c < 0.000001) {
                            HTMLinfo[3 + jmp] = Lstr(16);
                        } else {
                            HTMLinfo[3 + jmp] = "pH = 14 + log(" + IxStellen(Double.toString(2 * c), Precision, 1, true) + ")" + ExactOrApprox_xDigits(14d + Math.log10(2 * c), 3);
                        }

                    } else {
                        BTNinfo[2 + jmp] = Lstr(1);
                    }

                } else {
                    HTMLinfo[2 + jmp] = Saetz[15] + (MaxFontSize / 2) + "px>OH<sup>-</sup></font>)";
                    if (c != 0) {
                        BTNinfo[2 + jmp] = Lstr(3);
                        BTNinfo[3 + jmp] = Lstr(1);
                        if (c < 0.000001) {
                            HTMLinfo[3 + jmp] = Lstr(16);
                        } else {
                            HTMLinfo[3 + jmp] = "pH = 14 + log(" + IxStellen(Double.toString(c), Precision, 1, true) + ")" + ExactOrApprox_xDigits(14d + Math.log10(c), 3);
                        }

                    } else {
                        BTNinfo[2 + jmp] = Lstr(1);
                    }

                }

            }

            // Weak base: mirrors the weak-acid path with pH = 14 − ½ · pKb + ½ · log c0, and with
            // 14 minus the exact pOH.
            if (pKb2 > 0 && pKb2 < 14) {
                HTMLinfo[0 + jmp] += HTMLFormel(ExFo) + Lstr(13);
                HTMLinfo[1 + jmp] = HTMLFormel(ExFo) + HTMLFormel(" + H2O \u21C4 OH- + " + Acid[idx]);
                HTMLinfo[2 + jmp] = Lstr(66) + Saetz[14] + "(" + HTMLFormel(ExFo) + ")</td></tr></table>";
                // Type 9 salts release two base particles per formula unit, so both the formula
                // text and the calculation use 2 · c0.
                if (Typ == 9) {
                    HTMLinfo[2 + jmp] = HTMLFormel(FormelV) + Lstr(40) + Saetz[6];
                    HTMLinfo[2 + jmp] += Lstr(66) + "<table><tr><td>pH = 14 &minus; &frac12; &middot; p<i>K</i><sub>" + Saetz[75] + "B</font></sub>"
                            + " + &frac12; log 2&middot;<i>c</i><sub>" + Saetz[75] + "0</font</sub>(" + HTMLFormel(FormelV) + ")</td></tr></table>";

                }

                if (c != 0) {
                    BTNinfo[2 + jmp] = Lstr(3);
                    BTNinfo[3 + jmp] = Lstr(1);

                    if (c < 0.000001) {
                        HTMLinfo[3 + jmp] = Lstr(16);

                    } else if (Typ == 9) {
                        HTMLinfo[3 + jmp] = htm4_pHc_wB(pKb2, 2 * c);

                        String Str1 = compare_pHvalue(14 - pHapp(pKb2, 2 * c));
                        String Str2 = IxStellen(Double.toString(14 - pH(pKb2, 2 * c)), 3, 1, false);
                        HTMLinfo[3 + jmp] += Lstr(56) + Saetz[67] + HTMLFormel(ExFo) + Saetz[68] + pKb2 + Saetz[69] + IxStellen(Double.toString(2 * c), Precision, 1, true) + Saetz[70];

                        HTMLinfo[3 + jmp] += "pH = " + Str2 + "<br>";

                        if (!Str1.equals(Str2)) {

                            if (14 - pH(pKb2, 2 * c) > 14 - pHapp(pKb2, 2 * c)) {
                                HTMLinfo[3 + jmp] += Lstr(63) + Saetz[65] + dpH(Str1, Str2) + ").";
                            } else {
                                HTMLinfo[3 + jmp] += Lstr(64) + Saetz[65] + dpH(Str1, Str2) + ").";
                            }

                        } else {
                            HTMLinfo[3 + jmp] += Lstr(62);
                        }

                    } else {
                        HTMLinfo[3 + jmp] = htm4_pHc_wB(pKb2, c);
                        String Str1 = compare_pHvalue(14 - pHapp(pKb2, c));
                        String Str2 = IxStellen(Double.toString(14 - pH(pKb2, c)), 3, 1, false);
                        HTMLinfo[3 + jmp] += Lstr(56) + Saetz[67] + HTMLFormel(ExFo) + Saetz[68] + pKb2 + Saetz[69] + IxStellen(Double.toString(c), Precision, 1, true) + Saetz[70];

                        HTMLinfo[3 + jmp] += "pH = " + Str2 + "<br>";
                        if (!Str1.equals(Str2)) {

                            if (14 - pH(pKb2, c) > 14 - pHapp(pKb2, c)) {
                                HTMLinfo[3 + jmp] += Lstr(63) + Saetz[65] + dpH(Str1, Str2) + ").";
                            } else {
                                HTMLinfo[3 + jmp] += Lstr(64) + Saetz[65] + dpH(Str1, Str2) + ").";
                            }

                        } else {
                            HTMLinfo[3 + jmp] += Lstr(62);
                        }

                    }

                } else {
                    BTNinfo[2 + jmp] = Lstr(1);
                }

            }

            // A very weak base gets a single step stating that it does not change the pH.
            if (pKb2 > 15) {
                HTMLinfo[0 + jmp] = HTMLFormel(ExFo) + "(aq) " + Lstr(29) + Saetz[74] + "B</font></sub> &gt; 14) " + Lstr(30);
                BTNinfo[0 + jmp] = Lstr(1);
            }

        } else {
            // The formula is in neither table: one step says it was not found, and the next press
            // starts a new example.
            BTNinfo[0 + jmp] = Lstr(1);
            HTMLinfo[0 + jmp] = HTMLFormel(ExFo) + Lstr(5);
            jDataIn[6 + jmp].setText("");

        }
    }

    /**
     * Computes the exact c(H3O+) of a weak acid from Ka · (c0 − x) = x², ignoring water: x = (−Ka
     * + √(Ka² + 4 · Ka · c0)) / 2 with Ka = 10^−pKs. Called with pKb, it returns pOH.
     */
    private double pH(double pKs, double c) {
        double cH3O = (-Math.pow(10, -pKs) + Math.sqrt(Math.pow(10, -(2 * pKs)) + 4 * Math.pow(10, -pKs) * c)) / 2;
        return -Math.log10(cH3O);
    }

    /**
     * Approximation that ignores the acid's protolysis: pH = ½(pKs − log c0). For pKs 4.76 and c0
     * = 1, this gives 2.38.
     */
    private double pHapp(double pKs, double c) {
        return 0.5d * (pKs - Math.log10(c));
    }

    /**
     * Returns the concentration in mol/L from the data panes, or 0 when it cannot be determined,
     * and updates the panes, markers and c_calc along the way. A typed c wins and empties the m, n
     * and V panes. Otherwise V is required, with n taken from its pane or derived as m/M. Example:
     * NaCl with m = 5.85 g gives M = 58.5 g/mol and n ≈ 0.1 mol, and with V = 0.5 L, c ≈ 0.2
     * mol/L.
     */
    private double Getc(String ExFo) {

        double c = 0, n = 0, V = 0;

        String Stoff = ExFo;

        // For an ion, the charge is removed through the parallel lists below, because MolMass
        // reads only element symbols and counts.
        if (IsItAnIon(Stoff) > -1) {
            // Nions and props are parallel lists of 40 entries. The i-th props entry is the
            // charge-free formula that MolMass parses for the i-th ion. The loop does not stop at
            // a match, so a later duplicate would win.
            String Nions = "[Fe(H2O)6]3+,Cl-,Fe3+,Br-,I-,NO3-,ClO4-,Al3+,[Al(H2O)6]3+,NH4+,CH3COO-,HSO3-,Li+,C2H5O-,HCOO-,CO32-,HPO42-,O2-,S2-,SO32-,PO43-,CN-,F-,H-,H2PO4-,HCO3-,HS-,HSO4-,NH2-,NO2-,OH-,SO42-,Na+,K+,Mg2+,Ca2+,Ba2+,H3O+,[Fe(OH)(H2O)5]2+,[Al(OH)(H2O)5]2+";
            String props = "Fe(H2O)6,Cl,Fe,Br,I,NO3,ClO4,Al,Al(H2O)6,NH4,CH3COO,HSO3,Li,C2H5O,HCOO,CO3,HPO4,O,S,SO3,PO4,CN,F,H,H2PO4,HCO3,HS,HSO4,NH2,NO2,OH,SO4,Na,K,Mg,Ca,Ba,H3O,FeOH(H2O)5,AlOH(H2O)5";
            for (int i = 0; i < 40; i++) {
                if (Stoff.equals(NthField(Nions, ",", i + 1))) {
                    Stoff = NthField(props, ",", i + 1);
                }
            }

        }

        // The molar mass is computed and shown even when c is typed directly.
        double Masse = MolMass(Stoff);
        jDataIn[6].setText(Double.toString(Masse));
      

        // A typed concentration above 0 takes priority over every other pane.
        if (dVal(DataIn[2].getText()) > 0) {
            c = dVal(DataIn[2].getText());
           
            DataIn[0].setText("");
            DataIn[1].setText("");
            DataIn[3].setText("");

            // CleanNumberStr turns a comma into a dot, so the cell shows the number as it was
            // parsed.
            String Zahl = CleanNumberStr(DataIn[2].getText().trim());

            c_calc = "<td>" + Zahl + " <font color='#777777'>mol/L</font></td>";

        } else if (dVal(DataIn[3].getText()) > 0) {
            V = dVal(DataIn[3].getText());

            if (dVal(DataIn[1].getText()) > 0) {
                n = dVal(DataIn[1].getText());
                // A typed n overrides m: the mass turns red, so Init clears it at the next
                // example.
                DataIn[0].setForeground(Color.red);

                String Zahl = CleanNumberStr(DataIn[1].getText().trim());

                // Opens the fraction with n as numerator; the V branch below closes it with the
                // volume as denominator.
                c_calc = "<td><p align=center>" + Zahl + " <font color='#777777'>mol</font>"
                        + "<hr size=1 noshade><p align=center>";

            } else if (dVal(DataIn[0].getText()) > 0) {
                
                // n = m / M is written in blue, marking it as computed, and its derivation is
                // stored for the first marker.
                n = dVal(DataIn[0].getText()) / Masse;
                jLbl_nInfo[0].setBounds(DataIn[1].getBounds().x - 19, DataIn[1].getBounds().y, 20, 20);
                jLbl_nInfo[0].setVisible(true);
                DataIn[1].setForeground(Color.blue);
                DataIn[1].setText(IxStellen(Double.toString(n), Precision, 0, true));
                // The popup text shows n = m / M as a fraction with the numbers filled in and the
                // result at three digits.
                n_info[0] = "<html><body><table><tr><td>n = </td><td><p align=center>m<hr size=1 noshade>M</td><td> = </td><td><p align=center>"
                        + CleanNumberStr(DataIn[0].getText().trim()) + " g<hr size=1 noshade>" + Double.toString(Masse)
                        + " g/mol</td><td>" + ExactOrApprox_xDigits(n, 3) + " mol</td></tr></table></body></html>";

                String Zahl = CleanNumberStr(DataIn[0].getText().trim());

                // Same fraction with m as numerator and M · as the start of the denominator, to
                // which the V branch appends the volume.
                c_calc = "<td><p align=center>" + Zahl + " <font color='#777777'>g</font>"
                        + "<hr size=1 noshade><p align=center>" + Double.toString(Masse) + " <font color='#777777'>g/mol</font> &middot; ";

            }
            // c = n / V. When neither n nor m is given, n is still 0, so c becomes 0. The value is
            // written in blue into the c pane, and c_calc gets V as the end of its denominator.
            if (V != 0) {
                c = n / V;
                jLbl_nInfo[1].setBounds(DataIn[2].getBounds().x - 19, DataIn[2].getBounds().y, 20, 20);
                jLbl_nInfo[1].setVisible(true);
                DataIn[2].setForeground(Color.blue);
                DataIn[2].setText(IxStellen(Double.toString(c), Precision, 0, true));
                n_info[1] = "<html><body><table><tr><td>c = </td><td><p align=center>n<hr size=1 noshade> V</td><td> = </td><td><p align=center>"
                        + CleanNumberStr(DataIn[1].getText().trim()) + " <font color='#777777'>mol</font><hr size=1 noshade><p align=center>"
                        + IxStellen(Double.toString(V), Precision, 0, true) + " L</td><td>"
                        + ExactOrApprox_xDigits(c, 3) + "</td><td><p align=center>mol<hr size=1 noshade><p align=center>L</td></tr></table></body></html>";

                String Zahl = CleanNumberStr(DataIn[3].getText().trim());

                c_calc += Zahl + " <font color='#777777'>L</font></td>";

            } else {
                c = 0;
            }

        }

        return c;
    }

    /**
     * Parses a pane's text through CleanNumberStr, so invalid text reads as 0 and Double.valueOf
     * does not fail on it.
     */
    private double dVal(String Str) {
        return Double.valueOf(CleanNumberStr(Str.trim()));
    }

    /**
     * Returns the index of the first row whose acid formula matches exactly (case-sensitive), or
     * −1. Setting i past the end stops the scan.
     */
    private int IsItAnAcid(String ExFo) {
        int res = -1;
        for (int i = 0; i < pKa.length; i++) {
            if (ExFo.equals(Acid[i])) {
                res = i;
                i = pKa.length;
            }
        }
        return res;
    }

    /**
     * Returns 1, not a table index, when the formula ends with a + or − sign, and −1 otherwise.
     */
    private int IsItAnIon(String ExFo) {
        String Str;
        int res = -1;
        Str = ExFo.substring(ExFo.length() - 1, ExFo.length());
        if (Str.equals("+") || Str.equals("-")) {
            res = 1;
        }
        return res;

    }

    /**
     * Any input that is not a plain decimal number becomes "0", so dVal never throws on user text.
     * An empty string, a lone separator, a minus sign, an exponent and a second separator all read
     * as 0. For example, "2,5" becomes "2.5" and "1.2.3" becomes "0".
     */
    private String CleanNumberStr(String NumStr) {
        if (NumStr.equals("")) {
            NumStr = "0";
        }

        String Str = NumStr.replace(",", ".");
        int pos = Str.indexOf(".");
        if (Str.equals(".") || pos > -1 && Str.indexOf(".", pos + 1) > -1) {
            Str = "0";
        }

        for (int i = 0; i < Str.length(); i++) {
            if (!IsInt(Str.substring(i, i + 1)) && !Str.substring(i, i + 1).equals(".")) {
                Str = "0";
                i = Str.length();
            }
        }

        return Str;
    }

    /**
     * Returns the index of the first row whose base formula matches exactly, or −1, using the same
     * early stop as IsItAnAcid.
     */
    private int IsItABase(String ExFo) {
        int res = -1;
        for (int i = 0; i < pKb.length; i++) {
            if (ExFo.equals(Base[i])) {
                res = i;
                i = pKb.length;
            }
        }
        return res;
    }

    /**
     * Returns the index of the first salt whose field 1 equals the formula, or −1.
     */
    private int IsItASalt(String ExFo) {
        int res = -1;
        for (int i = 0; i < SaltsInfo.length; i++) {
            if (ExFo.equals(NthField(SaltsInfo[i], ",", 1))) {
                res = i;
                i = SaltsInfo.length;
            }
        }
        return res;
    }

    /**
     * Sums atomic masses over the element symbols in a formula. A symbol is an uppercase letter
     * plus an optional lowercase one, followed by a count of one or two digits. A group in
     * parentheses multiplies its members by the one- or two-digit count after the closing bracket.
     * Symbols outside the 18-entry table add nothing. Example: Fe(H2O)6 gives 55.8 + 12 · 1.0 + 6
     * · 16.0 = 163.8.
     */
    private double MolMass(String Formula) {
        double Mol_Mass = 0;
        int vz = 0;

        String Elements[];
        double Masse[];
        String Cases[];
        int Quant[];
        String Raw = "H,Li,Na,K,Mg,Ca,Ba,Al,Fe,C,N,O,F,P,S,Cl,Br,I";
        String Rawmass = "1.0,6.9,23.0,39.1,24.3,40.1,137.3,27.0,55.8,12.0,14.0,16.0,19.0,31.0,32.1,35.5,80.0,126.9";

        Elements = new String[20];
        Masse = new double[18];
        Cases = new String[18];
        Quant = new int[20];

        // Elements and Masse are filled from two parallel comma lists: 18 symbols and their molar
        // masses in g/mol.
        for (int i = 0; i < 18; i++) {
            Elements[i] = NthField(Raw, ",", i + 1);
            Masse[i] = Double.valueOf(NthField(Rawmass, ",", i + 1));
        }
 
        String Q1 = "";
        // Two trailing spaces keep the look-ahead substrings at j + 2 and j + 3 in range at the
        // end of the formula.
        String F1 = Formula + "  ";
 
        for (int j = 0; j < Formula.length(); j++) {
            // Group: finds the closing bracket and its count, records each symbol inside with its
            // count multiplied by the group count, then jumps past the bracket and the count.
            if (F1.substring(j, j + 1).equals("(")) {
                int pos = 0, clS = 0;
                for (int k = j + 1; k < F1.length(); k++) {
                    if (F1.substring(k, k + 1).equals(")")) {
                        if (IsInt(F1.substring(k + 2, k + 3))) {
                            Q1 = F1.substring(k + 1, k + 3);
                            clS = 2;
                        } else {
                            Q1 = F1.substring(k + 1, k + 2);
                            clS = 1;
                        }
                        pos = k;
                        k = F1.length();
                    }
                }

                for (int k = j + 1; k < pos; k++) {
                    // Inside a group, a two-letter symbol receives only the group count, and an
                    // atom count after a single letter is read as one digit.
                    if (IsMaj(F1.substring(k, k + 1))) {
                        if (IsMin(F1.substring(k + 1, k + 2))) {
                            Cases[vz] = F1.substring(k, k + 2);
                            Quant[vz] = Integer.valueOf(Q1);
                            vz = vz + 1;
                            k = k + 1;
                        } else if (!IsInt(F1.substring(k + 1, k + 2))) {
                            Cases[vz] = F1.substring(k, k + 1);
                            Quant[vz] = Integer.valueOf(Q1);
                            vz = vz + 1;
                        } else {
                            Cases[vz] = F1.substring(k, k + 1);
                            Quant[vz] = Integer.valueOf(Q1) * Integer.valueOf(F1.substring(k + 1, k + 2));
                            vz = vz + 1;
                        }
                    }
                }

                // j lands on the last digit of the group count, and the loop's j++ moves past it.
                j = pos + clS;

            } else if (IsMaj(F1.substring(j, j + 1))) {
                // Outside groups, two-letter symbols are handled first, then single letters; j
                // skips over the count digits just read.
                if (IsMin(F1.substring(j + 1, j + 2))) {
                    j = j + 1;
                    if (IsInt(F1.substring(j + 1, j + 2))) {
                        if (IsInt(F1.substring(j + 2, j + 3))) {
                            Cases[vz] = F1.substring(j - 1, j + 1);
                            Quant[vz] = Integer.valueOf(F1.substring(j + 1, j + 3));
                            vz = vz + 1;
                            j = j + 2;
                        } else {
                            Cases[vz] = F1.substring(j - 1, j + 1);
                            Quant[vz] = Integer.valueOf(F1.substring(j + 1, j + 2));
                            vz = vz + 1;
                            j = j + 1;
                        }
                    } else {
                        Cases[vz] = F1.substring(j - 1, j + 1);
                        Quant[vz] = 1;
                        vz = vz + 1;
                    }
                } else {
                    if (IsInt(F1.substring(j + 1, j + 2))) {
                        if (IsInt(F1.substring(j + 2, j + 3))) {
                            Cases[vz] = F1.substring(j, j + 1);
                            Quant[vz] = Integer.valueOf(F1.substring(j + 1, j + 3));
                            vz = vz + 1;
                            j = j + 2;
                        } else {
                            Cases[vz] = F1.substring(j, j + 1);
                            Quant[vz] = Integer.valueOf(F1.substring(j + 1, j + 2));
                            vz = vz + 1;
                            j = j + 1;
                        }
                    } else {
                        Cases[vz] = F1.substring(j, j + 1);
                        Quant[vz] = 1;
                        vz = vz + 1;

                    }
                }
            }
        }

        // Each parsed symbol is matched against the table. Elements has two unused slots that stay
        // null and never match.
        for (int j = 0; j < vz; j++) {
            for (int i = 0; i < Elements.length; i++) {
                if (Cases[j].equals(Elements[i])) {
                    Mol_Mass = Mol_Mass + Quant[j] * Masse[i];
                }
            }
        }

        return Mol_Mass;
    }

    /**
     * True when the first character is an ASCII uppercase letter, A to Z.
     */
    public static boolean IsMaj(String Test) {
        if (Test.charAt(0) > '@' && Test.charAt(0) < '[') {
            return true;
        }
        return false;
    }

    /**
     * True when the first character is an ASCII lowercase letter, a to z.
     */
    public static boolean IsMin(String Test) {
        if (Test.charAt(0) > '`' && Test.charAt(0) < '{') {
            return true;
        }
        return false;
    }

    /**
     * Rounds to Stellen decimal places through Math.round, which rounds halves up: Round(287.5, 0)
     * = 288.
     */
    public static double Round(double Wert, int Stellen) {
        return Math.round(Math.pow(10, Stellen) * Wert) / Math.pow(10, Stellen);
    }

    /**
     * Turns a plain formula into HTML with subscripts and superscripts, applying the same rules as
     * StyleFormel but emitting markup. Three spaces of padding on each side let the rules look up
     * to three characters back and one ahead without leaving the string. It reads Saetz[55] for
     * the font tag, so it can run only after the constructor has filled Saetz. Example: CO32-
     * becomes C and O, a subscript 3, and a superscript 2 with a minus sign.
     */
    public static String HTMLFormel(String SF) {
        String F1 = "   " + SF + "   ";
        int SpacePair[] = new int[F1.length()];
        String CasePair[] = new String[F1.length()];

        for (int i = 0; i < F1.length() - 1; i++) {
            CasePair[i] = F1.substring(i, i + 1);
            SpacePair[i] = 0;
        }

        for (int i = 3; i < F1.length() - 3; i++) {
            // A digit after a letter or a bracket is a count and is lowered, and a digit after a
            // lowered digit continues that count. A digit after a space or a sign stays plain, as
            // in the coefficient of 2 H2O.
            if (IsInt(CasePair[i])) {
                // A digit after a dot raises the dot and stays plain itself; a second digit after
                // it is skipped.
                if (CasePair[i - 1].equals(".")) {
                    SpacePair[i - 1] = -1; //top
                    if (IsInt(CasePair[i + 1])) {
                        i = i + 1;
                    }
                } else if (CasePair[i - 1].equals(" ") | CasePair[i - 1].equals("-") | CasePair[i - 1].equals("+")) {
                    //do nothing
                } else {
                    if (!IsInt(CasePair[i - 1])) {
                        SpacePair[i] = 1;
                    } else {
                        if (SpacePair[i - 1] != 0) {
                            SpacePair[i] = 1;
                        }
                    }
                }
            } else {

                // A sign after a digit is a charge, and the two characters before that digit
                // decide whether the digit is a count or part of the charge. After one of the
                // listed pairs, the digit stays lowered, so NO3- and HCO3- keep 3 as a count.
                // Otherwise the digit is raised with the sign, so Mg2+ raises 2+ and CO32- raises
                // 2−.
                if (CasePair[i].equals("+") | CasePair[i].equals("-")) {
                    if (!CasePair[i - 1].equals(" ")) {
                        if (CasePair[i - 1].equals(")") | IsInt(CasePair[i - 1])) {
                            if (!CasePair[i - 1].equals(")")) {
                                String op = CasePair[i - 3] + CasePair[i - 2];
                                if (op.equals("CO") | op.equals("SO") | op.equals("PO") | op.equals("rO") | op.equals("lO")
                                        | op.equals("IO") | op.equals("nO") | op.equals("NO") | op.equals("NH")) {
                                    if (CasePair[i - 2].equals("O") || CasePair[i - 2].equals("H")) {
                                        SpacePair[i] = -1; //top
                                    } else {
                                        SpacePair[i - 1] = -1; //top
                                        SpacePair[i] = -1; //top
                                    }

                                } else {
                                    SpacePair[i - 1] = -1; //top
                                    SpacePair[i] = -1; //top
                                }
                            }
                        } else {
                            if (!(CasePair[i + 1].equals("A") || CasePair[i + 1].equals("G")) && !(CasePair[i + 1].equals("I") && CasePair[i].equals("-")) && !CasePair[i + 1].equals(">") && !CasePair[i + 1].equals("m") && !CasePair[i + 1].equals("S")) {
                                SpacePair[i] = -1; //top                        
                            }
                        }
                    }
                }

            }
        }

        String TempForm = "";

        // Only the original characters are copied back, and a minus inside a superscript becomes
        // the &minus; entity.
        for (int i = 3; i < F1.length() - 3; i++) {
            if (SpacePair[i] == 0) {
                TempForm += CasePair[i];
            } else if (SpacePair[i] == -1) {
                String sup = CasePair[i];
                if (sup.equals("-")) {
                    sup = "&minus;";
                }
                TempForm += "<sup>" + Saetz[55] + sup + "</font></sup>";
            } else {
                TempForm += "<sub>" + Saetz[55] + CasePair[i] + "</font></sub>";
            }
        }
        return TempForm;
    }

    /**
     * Returns the pixel width and height of a text in the given font, truncated to int. Like the
     * font-fitting loop, it measures without a Graphics.
     */
    public static Point FontWH(String Typ, int Taille, String MotTest) {
        Font ArialPlain = new Font(Typ, Font.PLAIN, Taille);

        FontMetrics fm = new FontMetrics(ArialPlain) {
        };
        Rectangle2D stringBounds = fm.getStringBounds(MotTest, null);

        return new Point((int) stringBounds.getWidth(), (int) stringBounds.getHeight());
    }

    /**
     * Returns the nth field (counted from 1) of Main split by Sep, which split treats as a regular
     * expression. The result is empty for a null or empty string, for a string without the
     * separator, or when there are too few fields. So NthField("x", ",", 1) is empty, while
     * NthField("a,b", ",", 1) is a. split also drops trailing empty fields.
     */
    public static String NthField(String Main, String Sep, int nth) {
        String Result = "";

        if (Main == null || Main.equals("") || !(Main.indexOf(Sep) > -1)) {
            Result = "";
        } else {
            String ary[] = Main.split(Sep);

            if (ary.length < nth) {
                Result = "";
            } else {
                Result = ary[nth - 1];
            }
        }

        return Result;
    }

    /**
     * Reads a fixed number of lines from a classpath resource: 36 lines of the form
     * pKs&acid&base&pKb in mode 0, or 133 raw salt lines in mode 1. The counts come from the array
     * lengths, so the resources must contain at least that many lines.
     */
    private void readFromJARFile(String path, int Nr) throws IOException {

        String Str = "";

        InputStream ins = getClass().getResourceAsStream(path);
        InputStreamReader insR = new InputStreamReader(ins, "UTF8");
        BufferedReader bufRead = new BufferedReader(insR);

        if (Nr == 0) {
            for (int i = 0; i < pKa.length; i++) {
                Str = bufRead.readLine().toString();
                pKa[i] = NthField(Str, "&", 1);
                Acid[i] = NthField(Str, "&", 2);
                Base[i] = NthField(Str, "&", 3);
                pKb[i] = NthField(Str, "&", 4);
            }

        }

        if (Nr == 1) {
            for (int i = 0; i < SaltsInfo.length; i++) {
                Str = bufRead.readLine().toString();
                SaltsInfo[i] = Str;
            }
        }

        bufRead.close();
        insR.close();
        ins.close();
    }

    /**
     * True only for a non-empty string made entirely of ASCII digits 0 to 9.
     */
    public static boolean IsInt(String Test) {
        boolean Int = true;
        if (Test.equals("")) {
            Int = false;
        } else {

            for (int i = 0; i < Test.length(); i++) {
                if (!(Test.charAt(i) > '/' && Test.charAt(i) < ':')) {
                    Int = false;
                }
            }
        }
        return Int;
    }

    /**
     * Applies the formula rules of HTMLFormel but returns one code per input character: 0 normal,
     * 1 subscript, 2 superscript. DoChanges uses that string as a character-by-character style map
     * for the formula pane, so both methods must keep the same rules. Example: CO32- gives 00122,
     * and NO3- gives 0012.
     */
    public static String StyleFormel(String SF) {
        String F1 = "   " + SF + "   ";
        int SpacePair[] = new int[F1.length()];
        String CasePair[] = new String[F1.length()];

        for (int i = 0; i < F1.length() - 1; i++) {
            CasePair[i] = F1.substring(i, i + 1);
            SpacePair[i] = 0;
        }

        for (int i = 3; i < F1.length() - 3; i++) {
            if (IsInt(CasePair[i])) {
                if (CasePair[i - 1].equals(".")) {
                    SpacePair[i - 1] = 2; //top
                    if (IsInt(CasePair[i + 1])) {
                        i = i + 1;
                    }
                } else if (CasePair[i - 1].equals(" ") | CasePair[i - 1].equals("-") | CasePair[i - 1].equals("+")) {
                    //do nothing
                } else {
                    if (!IsInt(CasePair[i - 1])) {
                        SpacePair[i] = 1;
                    } else {
                        if (SpacePair[i - 1] != 0) {
                            SpacePair[i] = 1;
                        }
                    }
                }
            } else {

                if (CasePair[i].equals("+") | CasePair[i].equals("-")) {
                    if (!CasePair[i - 1].equals(" ")) {
                        if (CasePair[i - 1].equals(")") | IsInt(CasePair[i - 1])) {
                            if (!CasePair[i - 1].equals(")")) {
                                String op = CasePair[i - 3] + CasePair[i - 2];
                                if (op.equals("CO") | op.equals("SO") | op.equals("PO") | op.equals("rO") | op.equals("lO")
                                        | op.equals("IO") | op.equals("nO") | op.equals("NO") | op.equals("NH")) {
                                    if (CasePair[i - 2].equals("O") || CasePair[i - 2].equals("H")) {
                                        SpacePair[i] = 2; //top
                                    } else {
                                        SpacePair[i - 1] = 2; //top
                                        SpacePair[i] = 2; //top
                                    }

                                } else {
                                    SpacePair[i - 1] = 2; //top
                                    SpacePair[i] = 2; //top
                                }
                            }
                        } else {
                            if (!(CasePair[i + 1].equals("A") || CasePair[i + 1].equals("G")) && !(CasePair[i + 1].equals("I") && CasePair[i].equals("-")) && !CasePair[i + 1].equals(">") && !CasePair[i + 1].equals("m") && !CasePair[i + 1].equals("S")) {
                                SpacePair[i] = 2; //top                        
                            }
                        }
                    }
                }

            }
        }

        String TempForm = "";

        for (int i = 3; i < F1.length() - 3; i++) {
            TempForm += SpacePair[i];
        }
        return TempForm;
    }

    /**
     * Restyles a pane from a style map: StyleFormel's codes for the formula pane, all zeros for
     * the data panes. The work is deferred with invokeLater because a document may not be changed
     * from inside its own listener notification. The paragraph is then centred, and the space
     * above shrinks to 0 when the formula has a superscript.
     */
    public void DoChanges(JTextPane jTp) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {

                StyledDocument doc = jTp.getStyledDocument();
                SimpleAttributeSet center = new SimpleAttributeSet();

                SimpleAttributeSet attrNor = new SimpleAttributeSet();
                SimpleAttributeSet attrSub = new SimpleAttributeSet();
                StyleConstants.setSubscript(attrSub, true);
                SimpleAttributeSet AttrSup = new SimpleAttributeSet();
                StyleConstants.setSuperscript(AttrSup, true);

                String Format = "";
                try {

                    if (jTp == FormelIn) {
                        Format = StyleFormel(doc.getText(0, doc.getLength()));
                    } else {

                        for (int i = 0; i < doc.getLength(); i++) {
                            Format = Format + "0";
                        }

                    }

                } catch (javax.swing.text.BadLocationException ex) {
                    Logger.getLogger(MainpH.class.getName()).log(Level.SEVERE, null, ex);

                }

                for (int i = 0; i < Format.length(); i++) {
                    if (Format.substring(i, i + 1).equals("0")) {
                        // Each call starts at i with replace set to true, so later calls never
                        // reach back, and character i ends with its own code.
                        doc.setCharacterAttributes(i, i + 1, attrNor, true);
                    }
                    if (Format.substring(i, i + 1).equals("1")) {
                        doc.setCharacterAttributes(i, i + 1, attrSub, true);
                    }
                    if (Format.substring(i, i + 1).equals("2")) {
                        doc.setCharacterAttributes(i, i + 1, AttrSup, true);
                    }
                }

                StyleConstants.setAlignment(center, StyleConstants.ALIGN_CENTER);
                doc.setParagraphAttributes(0, 0, center, false);

                SimpleAttributeSet spaceAbove = new SimpleAttributeSet();

                // less space above when the formula contains a superscript
                if (Format.indexOf("2") > 0) {
                    StyleConstants.setSpaceAbove(spaceAbove, 0);
                } else {
                    // Without superscripts, the text is pushed down by 22/50 of the font size plus
                    // 2 in integer arithmetic, which is 10 for size 20.
                    StyleConstants.setSpaceAbove(spaceAbove, (22 * MaxFontSize / 50) + 2);
                }

                doc.setParagraphAttributes(0, 0, spaceAbove, false);

            }

        });
    }

    /**
     * Tab moves focus instead of being typed: with any modifier held, focus goes backward,
     * otherwise forward.
     */
    public void Tabs(KeyEvent arg0, JTextPane jTp) {
        if (arg0.getKeyChar() == KeyEvent.VK_TAB) {

            arg0.consume();
            if (arg0.getModifiersEx() > 0) {
                jTp.transferFocusBackward();
            } else {
                jTp.transferFocus();

            }
        }
    }

 
    /**
     * Builds the HTML row for the approximate weak-acid pH: the formula with c_calc, the same
     * formula with the formatted concentration, then ShowpHround's long value and the rounded pH
     * after = or ≈.
     */
    private String htm4_pHc_wA(double pKs, double c) {

        String Solution = "";

        String cSol = "<td>" + Exact_C(c) + IxStellen(Double.toString(c), Precision, 1, true) + "</td>";

        Solution = "<table><tr><td>pH" +"<sup>&nbsp;</sup>"+ "=<sub>&nbsp;</sub> &frac12; &middot; " + pKs + " &minus; &frac12; &middot; log </td>" + c_calc
                +"<sup>&nbsp;</sup>"+ "=<sub>&nbsp;</sub> &frac12; &middot; " + pKs + " &minus; &frac12; &middot; log </td>" + cSol
                + "<td>" + ShowpHround(pHapp(pKs, c)) + ExactOrApprox_pHvalue(pHapp(pKs, c)) + "</td></tr></table>";

        return Solution;
    }

    /**
     * Same layout for a weak base: pH = 14 − ½ · pKb + ½ · log c0, once with c_calc and once with
     * the formatted concentration.
     */
    private String htm4_pHc_wB(double pKb2, double c) {
        String Solution = "";
       
        Solution = "<table><tr><td>pH" +"<sup>&nbsp;</sup>"+ "=<sub>&nbsp;</sub>14 &minus; ";
                Solution += "&frac12;  &middot; " + pKb2 + " + &frac12; &middot; log " + c_calc;
                Solution += "<sup>&nbsp;</sup>"+ "=<sub>&nbsp;</sub>14 &minus; ";
                Solution += "&frac12;  &middot; " + pKb2 + " + &frac12; &middot; log " + Exact_C(c)+IxStellen(Double.toString(c), Precision, 1, true)
                        + ShowpHround(14 - pHapp(pKb2, c)) + ExactOrApprox_pHvalue(14 - pHapp(pKb2, c)) + "</td></tr></table>";
        
        return Solution;
    }

    /**
     * This formats a value to Stellen significant digits. Values between 1e-4 and 1e7, exclusive,
     * are written as plain decimals; everything else is written in scientific form, styled by
     * Mode: 0 for "1.23e-5", 1 for HTML with a power of 10, and 2 with a mid-dot. With NoZeros
     * set, trailing zeros and a trailing dot are dropped from plain decimals.
     */
    private String IxStellen(String Eingabe, int Stellen, int Mode, boolean NoZeros) {
        double Wert = Double.valueOf(Eingabe);
        String Resultat = "";
        // Scientific form with Stellen significant digits, such as 1.50e-05 for 1.5e-5.
        // String.format follows the default locale, which may use a comma as decimal mark, hence
        // the replace below.
        String Vergleich = String.format("%." + (Stellen - 1) + "e", Wert);

        if (Wert == 0) {
            Resultat = "0";
        } else {

            // The decimal places follow from the magnitude. For 0.0123 with 3 digits, Exp = 3 −
            // (int)(−1.91) = 4, and setScale(4) gives 0.0123. For 2.878, Exp = 3 and setScale(2)
            // gives 2.88. For 12345.6, the negative scale gives 12300.
            int Exp = Stellen - (int) (Math.log10(Wert));

            // Negative values fail the lower bound as well and take the scientific path.
            if (Wert > 0.0001 & Wert < 10000000) {
                if (Wert < 1) {
                    Resultat = java.math.BigDecimal.valueOf(Wert).setScale(Exp, java.math.RoundingMode.HALF_UP).toPlainString();
                } else {
                    Resultat = java.math.BigDecimal.valueOf(Wert).setScale(Exp - 1, java.math.RoundingMode.HALF_UP).toPlainString();

                }

                if (NoZeros) {
                    int pos = Resultat.indexOf(".");
                    if (pos > 0) {
                        int cZ = 0;
                        for (int i = Resultat.length() - 1; i > pos; i--) {
                            if (Resultat.substring(i, i + 1).equals("0")) {
                                cZ = cZ + 1;
                            } else {
                                i = 0;
                            }
                        }
                        Resultat = Resultat.substring(0, Resultat.length() - cZ);
                        if (Resultat.substring(Resultat.length() - 1, Resultat.length()).equals(".")) {

                            Resultat = Resultat.substring(0, Resultat.length() - 1);
                        }
                    }
                }
            } else {
                Resultat = Vergleich;

                // The exponent is parsed as an integer to drop its sign padding and leading zeros,
                // so e-05 becomes -5.
                Vergleich = Vergleich.substring(Vergleich.indexOf("e") + 1);
                Vergleich = Integer.parseInt(Vergleich) + "";
                Resultat = Resultat.substring(0, Resultat.indexOf("e"));
                Resultat = Resultat.replace(",", ".");

                // With NoZeros, the mantissa loses its trailing zeros but keeps its first digit
                // and the dot, so 1.50 becomes 1.5; a dot left at the end is removed below.
                if (NoZeros) {
                    int cZ = 0;
                    for (int i = Resultat.length() - 1; i > 1; i--) {
                        if (Resultat.substring(i, i + 1).equals("0")) {
                            cZ = cZ + 1;
                        } else {
                            i = 0;
                        }
                    }
                    Resultat = Resultat.substring(0, Resultat.length() - cZ);
                }
                if (Resultat.substring(Resultat.length() - 1, Resultat.length()).equals(".")) {
                    Resultat = Resultat.substring(0, Resultat.length() - 1);
                }
                if (Mode == 0) {
                    Resultat = Resultat + "e" + Vergleich;
                }
                if (Mode == 1) {
                    Resultat = Resultat + " &middot; 10<sup>" + Saetz[55] + Vergleich + "</font></sup>";
                }
                if (Mode == 2) {
                    Resultat = Resultat + "\u30FB" + "10" + Vergleich;
                }

            }
        }
        return Resultat;
    }

    /**
     * Shows the pH with extra digits and a green bar after the first Digs − 3 significant digits
     * (3, 2 or 1). It returns an empty string when the pH is below 0.01 or exact at eight digits.
     * Digs is 6, or 5 below 1, or 4 below 0.1. Example: 2.209017 becomes 2.20902 through
     * IxStellen, and the result reads = 2.20|902.
     */
    private String ShowpHround(double pH) {
        String Result = "";
        int Digs = 6;
        if (pH < 1 && pH >= 0.1) {
            Digs = 5;
        }
        
        if (pH < 0.1) {
            Digs = 4;
        }
        if (pH < 0.01) {
            Digs = 3;
        }

        if (pH >= 0.01) {
            String Temp = IxStellen(String.valueOf(pH), Digs, 1, true);
            if (!IsIntToXdigits(pH, 8)) {
                int f = 0;

                // f is the index of the first character that is neither 0 nor a dot, which is the
                // first significant digit.
                for (int i = 0; i < Temp.length(); i++) {
                    if (!Temp.substring(i, i + 1).equals("0") && !Temp.substring(i, i + 1).equals(".")) {
                        f = i;
                        i = Temp.length();
                    }
                }
                int d = 0, l = 0;

                for (int i = f; i < Temp.length(); i++) {
                    if (!Temp.substring(i, i + 1).equals(".")) {
                        l++;
                    }
                    if (l == Digs - 3) {
                        l = i - f + 1;
                        i = Temp.length();
                    }
                }
                Result = " = ";
                Result += Temp.substring(0, f) + Temp.substring(f, f + l);
                Result += "<font color=#009900>" + "|" + "</font>";
                Result += Temp.substring(f + l);

            }
        }

        return Result;
    }

    /**
     * Prefixes = when IsIntToXdigits finds the value exact at eight digits and ≈ otherwise, then
     * gives the value at Digits significant digits; a Digits below 1 falls back to Precision.
     */
    private String ExactOrApprox_xDigits(double Wert, int Digits) {
        if (Digits < 1) {
            Digits = Precision;
        }
        String Vergl = " &#8776; ";

        if (IsIntToXdigits(Wert, 8)) {
            Vergl = " = ";
        }
        return Vergl + IxStellen(String.valueOf(Wert), Digits, 1, false);
    }

    /**
     * True when Val shown at Precision digits (trailing zeros dropped) equals Val shown at Digits
     * digits. Each text is cut at its first space, which drops any power-of-ten suffix. It is then
     * parsed, scaled by 10^(Digits − integer digits) and truncated to a whole number before the
     * comparison. Example: 0.2 gives 0.2 and 0.20000000, so true; 0.1234 gives 0.123 and
     * 0.12340000, so false.
     */
    private boolean IsIntToXdigits(double Val, int Digits) {
        String ZahlStr1 = IxStellen(String.valueOf(Val), Precision, 1, true);
        String ZahlStr2 = IxStellen(String.valueOf(Val), Digits, 1, false);
        int DigitsVorKomma;

        if (ZahlStr1.indexOf(" ") > 0) {
            ZahlStr1 = ZahlStr1.substring(0, ZahlStr1.indexOf(" "));
        }

        if (ZahlStr2.indexOf(" ") > 0) {
            ZahlStr2 = ZahlStr2.substring(0, ZahlStr2.indexOf(" "));
        }

        double Zahl1 = Double.parseDouble(ZahlStr1);
        double Zahl2 = Double.parseDouble(ZahlStr2);

        DigitsVorKomma = (int) Math.log10(Zahl1);
        Zahl1 = (long) (Zahl1 * Math.pow(10, Digits - DigitsVorKomma));
        DigitsVorKomma = (int) Math.log10(Zahl2);
        Zahl2 = (long) (Zahl2 * Math.pow(10, Digits - DigitsVorKomma));

        if (Zahl1 == Zahl2) {
            return true;
        }

        return false;
    }

    /**
     * Rounds the pH to hundredths below 10 and to tenths from 10 on, formats it with up to three
     * significant digits and cuts the text to four characters: 2.209 becomes 2.21, and 12.04
     * becomes 12.0. The prefix is = only when the pH is exact at eight digits and 100 · pH is
     * already whole; otherwise it is ≈.
     */
    private String ExactOrApprox_pHvalue(double pH) {
        int iStellen = 3;
        String Vergl = " &#8776; ";
        int i1 = 0;
        double Zahl1 = 0;

        if (pH < 10) {
            i1 = (int) Round(100 * pH, 0);
            Zahl1 = (double) i1 / 100;
        } else {
            i1 = (int) Round(10 * pH, 0);
            Zahl1 = (double) i1 / 10;
        }

        int Stell = iStellen - (int) Math.log10(Zahl1);
        String Str = "";

        if (i1 < 1) {
            Str = java.math.BigDecimal.valueOf(Zahl1).setScale(Stell, java.math.RoundingMode.HALF_UP).toPlainString();
        } else {
            Str = java.math.BigDecimal.valueOf(Zahl1).setScale(Stell - 1, java.math.RoundingMode.HALF_UP).toPlainString();
        }

        if (Str.length() > 4) {
            Str = Str.substring(0, 4);
        }

        if (Str.equals("0")) {
            Str = "0.00";
        }

        // The second test compares 100 · pH truncated with 100 · pH rounded, so any remainder
        // beyond the hundredths keeps the ≈ prefix.
        if (IsIntToXdigits(pH, 8)) {
            Vergl = " = ";
            if (((int) (100 * pH)) != (int) Round(100 * pH, 0)) {
                Vergl = " &#8776; ";
            }

        }

        return Vergl + Str;
    }

    /**
     * Rounds like ExactOrApprox_pHvalue but without a prefix, giving the text that is compared
     * with the exact value's three-digit form.
     */
    private String compare_pHvalue(double pH) {
        int iStellen = 3;
        int i1 = 0;
        double Zahl1 = 0;

        if (pH < 10) {
            i1 = (int) Round(100 * pH, 0);
            Zahl1 = (double) i1 / 100;
        } else {
            i1 = (int) Round(10 * pH, 0);
            Zahl1 = (double) i1 / 10;
        }

        int Stell = iStellen - (int) Math.log10(Zahl1);
        String Str = "";

        if (i1 < 1) {
            Str = java.math.BigDecimal.valueOf(Zahl1).setScale(Stell, java.math.RoundingMode.HALF_UP).toPlainString();
        } else {
            Str = java.math.BigDecimal.valueOf(Zahl1).setScale(Stell - 1, java.math.RoundingMode.HALF_UP).toPlainString();
        }

        if (Str.length() > 4) {
            Str = Str.substring(0, 4);
        }

        if (Str.equals("0")) {
            Str = "0.00";
        }
        return Str;
    }

    /**
     * Returns a tilde entity to prefix a concentration whose three-digit display is not exact, and
     * an empty string otherwise.
     */
    private String Exact_C(double c) {
        String Vergleich = "&sim;";
        if (IsIntToXdigits(c, 8)) {
            Vergleich = "";
        }
        return Vergleich;
    }

    /**
     * Takes the difference of two pH texts in hundredths, each value truncated after multiplying
     * by 1000 and dividing by 10. It formats the result as 0.0d below 10, as truncated tenths from
     * 10 to 99, and as a.b from 100 on. Example: 2.00 and 2.21 differ by about 21 hundredths,
     * which gives 0.2.
     */
    private String dpH(String pH1, String pH2) {
        String res = "";
        int delta = 0;
        delta = Math.abs((((int) (1000 * Double.valueOf(pH1))) / 10) - ((int) (1000 * Double.valueOf(pH2))) / 10);

        if (delta < 10) {
            res = "0.0" + Integer.toString(delta);
        }

        if (delta >= 10 && delta < 100) {
            res = "0." + Integer.toString(delta / 10);
        }
        if (delta >= 100) {
            int a = delta / 100;
            int b = (delta - (100 * a)) / 10;
            res = Integer.toString(a) + "." + Integer.toString(b);
        }
        return res;
    }

    /**
     * Overwrites the preferences file with the language index alone; failures are only logged.
     */
    public static void SavePrefs() {
        FileWriter fstream;
        try {

            fstream = new FileWriter(PrefsPath, false);
            PrintWriter out = new PrintWriter(fstream);
            out.println(String.valueOf(Sprooch));
            out.close();
        } catch (IOException ex) {
            Logger.getLogger(MainpH.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * Prints the address to the console, then picks a launcher by operating system. Any exception
     * is printed, not thrown.
     */
    public void browse(String url) {
        System.out.println("Please open the following address in your browser: ");
        System.out.println(url);
        try {
            if (isMacOperatingSystem()) {
                openUrlInDefaultMacOsBrowser(url);
            } else if (isWindowsOperatingSystem()) {
                openUrlInDefaultWindowsBrowser(url);
            } else {
                openUrlInDefaultUnixBrowser(url);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The os.name system property decides which launcher is used.
     */
    private boolean isMacOperatingSystem() {
        return getOperatingSystemName().startsWith("Mac OS");
    }

    private boolean isWindowsOperatingSystem() {
        return getOperatingSystemName().startsWith("Windows");
    }

    private String getOperatingSystemName() {
        return System.getProperty("os.name");
    }

    private void openUrlInDefaultMacOsBrowser(String url) throws IOException {
        System.out.println("Attempting to open that address in the default browser now...");
        // open hands the address to the macOS default handler.
        Runtime.getRuntime().exec(new String[]{"open", url});
    }

    private void openUrlInDefaultWindowsBrowser(String url) throws IOException {
        System.out.println("Attempting to open that address in the default browser now...");
        // rundll32 with the url.dll FileProtocolHandler entry passes the address to the Windows
        // default handler.
        Runtime.getRuntime().exec(new String[]{"rundll32", String.format("url.dll,FileProtocolHandler %s", url)});
    }

    private void openUrlInDefaultUnixBrowser(String url) throws Exception {
        String browser = null;

        for (String nextBrowser : browsers) {
            // A browser counts as present when "which" finds it, and "which" is waited for. The
            // browser == null check makes sure only the first one found is started, sharing this
            // program's console.
            if (browser == null && (Runtime.getRuntime().exec(new String[]{"which", nextBrowser}).waitFor() == 0)) {
                System.out.println("Attempting to open that address in the default browser now...");
                new ProcessBuilder(browser = nextBrowser, url).inheritIO().start();
            }
        }

        // Thrown when none of the candidates is found; browse catches it and prints the stack
        // trace.
        if (browser == null) {
            throw new Exception("No web browser found");
        }
    }

}
