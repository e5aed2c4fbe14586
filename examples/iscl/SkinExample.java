/*
 * Builds one AWT window in which a panel, a label, a button, a toggle, a progress meter and a
 * tabbed panel all draw their images through a single SkinManager, then shows it. The manager gets
 * its package and directory first, and each control is given that manager and a skin name before
 * it is added, so every image lookup goes to the same place. Two listeners tie the controls
 * together: the button steps the meter's percentage and the toggle's state picks the meter's
 * direction.
 */
import com.belretec.iscl.SkinManager;
import com.belretec.iscl.SkinnableButton;
import com.belretec.iscl.SkinnableLabel;
import com.belretec.iscl.SkinnablePanel;
import com.belretec.iscl.SkinnableProgressMeter;
import com.belretec.iscl.SkinnableTabbedPanel;
import com.belretec.iscl.SkinnableToggle;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * The skinnable controls in one window, their images taken from the skins folder beside this
 * file. From the project's root, after mvn compile:
 *   javac -cp target/classes -d target/examples examples/iscl/SkinExample.java
 *   java -cp target/classes:target/examples SkinExample examples/iscl
 * The button fills the meter by a tenth, the toggle turns the meter's direction.
 */
public class SkinExample {

  public static void main(String[] args) {
    SkinManager sm = new SkinManager("example");
    sm.setPackage("skins");
    // With no argument the directory falls back to examples/iscl, which matches running from the
    // project's root as the usage lines above show.
    sm.setDirectory(args.length > 0 ? args[0] : "examples/iscl");

    SkinnablePanel panel = new SkinnablePanel(sm, "panel", new BorderLayout());
    panel.setDisplayMode(SkinnablePanel.TILE);

    final SkinnableProgressMeter meter = new SkinnableProgressMeter();
    meter.setSkinManager(sm);
    meter.setSkin("meter");

    SkinnableButton button = new SkinnableButton("fill", sm, "button");
    button.setShowingLabel(true);
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Adding ten and taking the rest of division by 110 makes the percentage run 0, 10, … 100,
        // and the press after 100 gives (100 + 10) % 110 = 0, so the meter starts over empty.
        meter.setPercentage((meter.getPercentage() + 10) % 110);
      }
    });

    final SkinnableToggle toggle = new SkinnableToggle("direction");
    toggle.setSkinManager(sm);
    toggle.setSkin("toggle");
    toggle.setShowingLabel(true);
    toggle.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The toggle's state is read when the event arrives: a set state fills the meter right to
        // left, a cleared one left to right.
        meter.setDirection(toggle.getState() ? SkinnableProgressMeter.RIGHT_TO_LEFT
          : SkinnableProgressMeter.LEFT_TO_RIGHT);
      }
    });

    SkinnableLabel label = new SkinnableLabel("A skinnable label", "label", SkinnableLabel.CENTER);
    label.setSkinManager(sm);

    SkinnablePanel controls = new SkinnablePanel(sm, "panel", new FlowLayout());
    controls.add(button);
    controls.add(toggle);
    controls.add(meter);

    SkinnableTabbedPanel tabs = new SkinnableTabbedPanel();
    tabs.setSkinManager(sm);
    tabs.setSkin("tabs");
    tabs.add("first", new Label("The first page"));
    tabs.add("second", new Label("The second page"));

    panel.add(label, BorderLayout.NORTH);
    panel.add(controls, BorderLayout.CENTER);
    panel.add(tabs, BorderLayout.SOUTH);

    Frame frame = new Frame("Skinnable controls");
    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        System.exit(0);
      }
    });
    frame.add(panel);
    frame.setSize(520, 260);
    frame.setVisible(true);
  }
}
