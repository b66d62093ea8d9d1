/*
 * Launches the program by creating a MainpH frame and making it visible.
 */
package ph.dorrolix.pkg13ge;

import javax.swing.JFrame;
import ph.dorrolix.pkg.MainpH;

public class SB_pH_Wert_13GE {
 public static void main(String args[]){
        JFrame MainW ;
        MainW = new MainpH();
        MainW.setVisible(true);
 }
}
