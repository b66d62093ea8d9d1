/*
 * Drives a MainpH window through the Swing event thread, types into its private fields, clicks its
 * main button and checks what its labels show. Private fields are read by name through reflection,
 * so every helper depends on the shared win field that open() or the startup test sets first. Each
 * test starts without a preferences file and ends by disposing every window. Modal dialogs are
 * opened with invokeLater and answered from the test thread by polling, because invokeAndWait
 * would block on them.
 */
package ph.dorrolix.pkg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ph.dorrolix.pkg13ge.SB_pH_Wert_13GE;

/**
 * Drives the window as a user would and reads what it shows. Runs under Xvfb.
 */
public class MainpHTest {

    /**
     * The language test expects "1" on the first line of this file after French is chosen and the
     * window closes.
     */
    private static final File PREFS = new File(System.getProperty("user.home"), "pH_WertPrefs");

    private MainpH win;

    /**
     * Deleting the file makes each window start in the default language instead of one saved by an
     * earlier test.
     */
    @BeforeEach
    void freshPrefs() {
        PREFS.getParentFile().mkdirs();
        PREFS.delete();
    }

    @AfterEach
    void close() throws Exception {
        // Disposes dialogs too, so answer() and the frame search in later tests see only windows
        // opened by that test.
        edt(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    @Test
    void startOpensTheWindowWithCaptionAndToolbar() throws Exception {
        SB_pH_Wert_13GE.main(new String[0]);
        edt(() -> {
            // main returns no reference, so the showing MainpH frame is looked up; the isShowing
            // filter skips frames disposed after earlier tests.
            win = (MainpH) Arrays.stream(Frame.getFrames()).filter(f -> f instanceof MainpH && f.isShowing()).findFirst().get();
        });
        assertEquals("Weiter", caption());
        // The other tests use the buttons by index: 0 info, 1 language, 2 salts list, 3 clear
        // toggle, 4 quit.
        assertEquals(5, toolbar().length);
    }

    @Test
    void languageRelabelsAndIsSavedForTheNextWindow() throws Exception {
        open();
        edt(() -> menuItem("Français").doClick());
        assertEquals("Suite", caption());
        assertEquals("Logiciel d'apprentissage du pH", win.getTitle());
        assertTrue(this.<JLabel>get("jLblFro").getText().startsWith("Entrez la formule"));
        assertTrue(this.<JLabel[]>get("jDataIn")[0].getText().contains("Formule"));
        assertEquals("Langue", toolbar()[1].getToolTipText());
        assertEquals("Quitter", toolbar()[4].getToolTipText());

        // Calling each windowClosing listener directly runs the close handling, which saves the
        // language, synchronously on the event thread.
        edt(() -> {
            for (WindowListener l : win.getWindowListeners()) {
                l.windowClosing(new WindowEvent(win, WindowEvent.WINDOW_CLOSING));
            }
        });
        assertEquals("1", new ReadFile(PREFS.getPath()).OpenFile()[0]);
        // A second window reads the saved file, so it starts in French.
        open();
        assertEquals("Suite", caption());
        assertEquals("Logiciel d'apprentissage du pH", win.getTitle());
    }

    @Test
    void infoShowsTheVersion() throws Exception {
        open();
        // invokeLater, not edt(), because the click opens a modal dialog that would block
        // invokeAndWait until answered.
        SwingUtilities.invokeLater(() -> toolbar()[0].doClick());
        assertTrue(answer(JOptionPane.OK_OPTION).contains("1.02.06"));
    }

    @Test
    void saltsListShowsAllFormulasSorted() throws Exception {
        open();
        edt(() -> toolbar()[2].doClick());
        // The first two pieces before the list are skipped, and tags are stripped; null sorts by
        // natural String order, so the check passes only if the window already lists the 133
        // formulas in that order.
        String[] lines = info().split("<br>");
        List<String> salts = new ArrayList<>();
        for (int i = 2; i < lines.length; i++) {
            salts.add(lines[i].replaceAll("<[^>]*>", ""));
        }
        assertEquals(133, salts.size());
        List<String> sorted = new ArrayList<>(salts);
        sorted.sort(null);
        assertEquals(sorted, salts);
        assertTrue(salts.contains("NaCl") && salts.contains("Ca(CH3COO)2"));
    }

    @Test
    void clearFieldsToggle() throws Exception {
        open();
        // With the toggle on, a new example empties all five fields; after toggling it off, the
        // derived n (5.35 g / 53.5 g/mol = 0.1 mol) and c are cleared again but the typed values
        // return.
        edt(() -> toolbar()[3].doClick());
        run("NaCl", "", "", "0.1", "");
        click();
        for (String s : fields()) {
            assertEquals("", s);
        }

        edt(() -> toolbar()[3].doClick());
        run("NH4Cl", "5.35", "", "", "0.5");
        assertEquals("0.1", fields()[2]);
        click();
        assertEquals(Arrays.asList("NH4Cl", "5.35", "", "", "0.5"), Arrays.asList(fields()));
    }

    @Test
    void weakAcidStepsToThePhAndTheVerdict() throws Exception {
        open();
        List<String> captions = run("CH3COOH", "", "", "0.1", "");
        assertEquals(Arrays.asList("Gleichung für die Protolyse angeben", "Formel für die Berechnung des pH-Wertes angeben",
                "pH-Wert berechnen", "Neue Aufgabe"), captions);
        // &#8776; is the HTML approximately sign; a pH near 2.88 is expected for 0.1 mol/L.
        assertTrue(info().contains("&#8776; 2.88"));
        assertTrue(info().contains("ist berechtigt."));
    }

    @Test
    void strongAcidFromNAndV() throws Exception {
        open();
        // n = 0.01 mol in V = 0.1 L gives c = 0.1 mol/L in the c field, and pH = -log 0.1 = 1.00.
        run("HCl", "", "0.01", "", "0.1");
        assertEquals("0.1", fields()[3]);
        edt(() -> {
            // A click event on the second n info label should fill the popup label with the n and
            // V used.
            JLabel i = this.<JLabel[]>get("jLbl_nInfo")[1];
            i.dispatchEvent(new MouseEvent(i, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
        });
        String popup = this.<JLabel>get("jLblPopUp").getText();
        assertTrue(popup.contains("0.01") && popup.contains("0.1 L"), popup);
        assertTrue(info().contains("= 1.00"));
    }

    @Test
    void saltFromMAndV() throws Exception {
        open();
        run("NH4Cl", "5.35", "", "", "0.5");
        // jDataIn[6] holds the molar mass; 5.35 g / 53.5 g/mol = 0.1 mol, and 0.1 mol / 0.5 L =
        // 0.2 mol/L.
        assertEquals("53.5", this.<JLabel[]>get("jDataIn")[6].getText());
        assertEquals(Arrays.asList("NH4Cl", "5.35", "0.1", "0.2", "0.5"), Arrays.asList(fields()));
        assertTrue(info().contains("&#8776; 4.97"));
        assertTrue(info().contains("(aq) ist eine sehr schwache Base"), "step 2 keeps Cl-");
    }

    @Test
    void neutralSaltStrongBaseSaltAndWeakBase() throws Exception {
        open();
        // A neutral salt needs only three captions, one fewer than a weak acid.
        List<String> captions = run("NaCl", "", "", "0.1", "");
        assertEquals(3, captions.size());
        assertTrue(info().contains("Der pH-Wert der Lösung ist neutral"));
        click();

        run("Ca(OH)2", "", "", "0.05", "");
        // Two hydroxide ions per formula unit give pOH = -log(2 · 0.05) = 1, so pH = 13.0.
        assertTrue(info().contains("log(2 &middot; 0.05) = 13.0"), info());
        click();

        run("NH3", "", "", "0.1", "");
        assertTrue(info().contains("pH = 11.1"), info());
    }

    @Test
    void polyacidAsksForTheHelpPage() throws Exception {
        open();
        // type() and two clicks replace run() here, because the third click opens a modal dialog.
        type("H2SO4", "", "", "0.1", "");
        click();
        click();
        SwingUtilities.invokeLater(() -> this.<JButton>get("BtnOk").doClick());
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Answering yes is expected to print the help page address, so standard output is captured
        // until the answer has been handled.
        System.setOut(new PrintStream(printed, true));
        try {
            assertTrue(answer(JOptionPane.YES_OPTION).contains("Hinweise zur Berechnung im Browser?"));
            // The empty task waits until events queued by the answer have run before output is
            // restored.
            edt(() -> { });
        } finally {
            System.setOut(out);
        }
        assertTrue(info().contains("ist eine mehrwertige Säure"));
        assertTrue(printed.toString().contains("https://downloads.example/Common_c_files/Java_add/pH_H2SO4.htm"));
    }

    @Test
    void formulaFieldLowersCountsAndRaisesCharges() throws Exception {
        open();
        edt(() -> this.<JTextPane>get("FormelIn").setText("SO42-"));
        // The empty task waits until styling queued after setText has run, before the attributes
        // are read.
        edt(() -> { });
        StyledDocument doc = this.<JTextPane>get("FormelIn").getStyledDocument();
        String marks = "";
        for (int i = 0; i < 5; i++) {
            // 0 means plain, 1 subscript and 2 superscript; for "SO42-" the count 4 is lowered and
            // the charge "2-" is raised.
            marks += StyleConstants.isSubscript(doc.getCharacterElement(i).getAttributes()) ? "1"
                    : StyleConstants.isSuperscript(doc.getCharacterElement(i).getAttributes()) ? "2" : "0";
        }
        assertEquals("00122", marks);

        type("SO42-", "9.6", "", "", "1");
        click();
        assertEquals("96.1", this.<JLabel[]>get("jDataIn")[6].getText());
    }

    @Test
    void errorsTheCodeChecks() throws Exception {
        open();
        run("XyZ", "", "", "0.1", "");
        assertTrue(info().contains("XyZ wurde nicht in der Säure-Base-Tabelle gefunden."));
        click();

        edt(() -> menuItem("English").doClick());
        run("CH3COOH", "", "", "0.0000001", "");
        assertTrue(info().contains("The concentration is too small: the autoprotolysis of water can not be discarded."));
        click();

        // With no amount given, three captions end with a general formula and no approximate
        // value.
        List<String> captions = run("CH3COOH", "", "", "", "");
        assertEquals(3, captions.size());
        assertTrue(info().contains("log <i>c</i>"));
        assertFalse(info().contains("&#8776;"));
        click();

        // An empty formula gives an empty info text at once and offers a new example; the next
        // click restores "Next" and an editable formula field.
        type("", "", "", "0.1", "");
        click();
        assertEquals("", info().replaceAll("<[^>]*>", "").trim());
        assertEquals("New example", caption());
        click();
        assertEquals("Next", caption());
        assertTrue(this.<JTextPane>get("FormelIn").isEditable());
    }

    private void open() throws Exception {
        edt(() -> win = new MainpH());
    }

    private static void edt(Runnable r) throws Exception {
        // Blocks the test thread until r has run; an exception thrown in r is rethrown wrapped in
        // an InvocationTargetException.
        SwingUtilities.invokeAndWait(r);
    }

    @SuppressWarnings("unchecked")
    private <T> T get(String name) {
        try {
            // A misspelled field name surfaces as IllegalStateException instead of a null value.
            Field f = MainpH.class.getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(win);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private String caption() {
        return this.<JButton>get("BtnOk").getText();
    }

    private String info() {
        return this.<JLabel>get("jLblInfos").getText();
    }

    private JButton[] toolbar() {
        JToolBar bar = (JToolBar) Arrays.stream(win.getContentPane().getComponents()).filter(c -> c instanceof JToolBar).findFirst().get();
        // Casting every toolbar component to JButton fails with ClassCastException if the toolbar
        // holds anything else.
        return Arrays.stream(bar.getComponents()).map(c -> (JButton) c).toArray(JButton[]::new);
    }

    private JMenuItem menuItem(String text) {
        // The cast assumes every popup component is a JMenuItem; an unknown text throws
        // NoSuchElementException.
        return (JMenuItem) Arrays.stream(this.<JPopupMenu>get("popSprooch").getComponents()).filter(c -> ((JMenuItem) c).getText().equals(text)).findFirst().get();
    }

    /** The formula, then m, n, c and V as the window shows them. */
    private String[] fields() {
        String[] res = new String[5];
        res[0] = this.<JTextPane>get("FormelIn").getText();
        for (int i = 0; i < 4; i++) {
            res[i + 1] = this.<JTextPane[]>get("DataIn")[i].getText();
        }
        return res;
    }

    private void type(String formula, String... data) throws Exception {
        edt(() -> {
            this.<JTextPane>get("FormelIn").setText(formula);
            for (int i = 0; i < 4; i++) {
                // data must hold at least four values: m, n, c and V, in that order.
                this.<JTextPane[]>get("DataIn")[i].setText(data[i]);
            }
        });
    }

    private void click() throws Exception {
        edt(() -> this.<JButton>get("BtnOk").doClick());
    }

    /** Types an example and clicks until the caption offers a new one; returns the captions. */
    private List<String> run(String formula, String... data) throws Exception {
        type(formula, data);
        List<String> captions = new ArrayList<>();
        do {
            click();
            captions.add(caption());
        } while (!Arrays.asList("Neue Aufgabe", "New example").contains(caption()) && captions.size() < 8);
        return captions;
    }

    /** Waits for the modal dialog, answers it and returns its message. */
    private static String answer(int value) throws Exception {
        // Polls for up to about ten seconds (100 tries of 100 ms); the option pane is taken from
        // the first component of the dialog's content pane.
        for (int t = 0; t < 100; t++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                    String msg = String.valueOf(pane.getMessage());
                    // Setting the value on the event thread closes the option pane's dialog and
                    // returns the value to the code that opened it.
                    SwingUtilities.invokeLater(() -> pane.setValue(value));
                    return msg;
                }
            }
            Thread.sleep(100);
        }
        // fail throws, so its generic return only satisfies the compiler.
        return fail("no dialog");
    }
}
