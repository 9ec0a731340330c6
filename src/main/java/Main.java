/*
 * Builds a small Swing window that walks the user through choosing a .java source and then a
 * manifest, and finally runs javac and jar through cmd.exe in the source's folder to produce
 * App.jar. At startup, main first runs "jar --version". An exit code of 0 opens the window;
 * otherwise a dialog offers to open help pages in the browser or to exit. The buttons unlock in
 * order: Compile needs a manifest, and the manifest needs a Java file. Each choice replaces the
 * next button's listener, so only the latest selections are used.
 */
import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

public class Main{

    Main() {
        JFrame frame = new JFrame();
        JButton addJavaButton = new JButton("Add Java Files");
        JButton addManifestButton = new JButton("Add MF Files");
        JButton compileButton = new JButton("Compile");
        
        addJavaButton.setBounds(100, 15, 200, 25);
        compileButton.setBounds(100, 115, 200, 25);
        addManifestButton.setBounds(100, 65, 200, 25);
        frame.setTitle("Java To Jar Compiler");
        compileButton.setEnabled(false);
        addManifestButton.setEnabled(false);
        frame.add(addJavaButton);
        frame.add(addManifestButton);
        frame.add(compileButton);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setSize(420,200);
        // With no layout manager, the setBounds calls above place each button, 50 pixels apart
        // vertically, inside the fixed 420 by 200 frame.
        frame.setLayout(null);
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
        frame.setResizable(false);
         
       addJavaButton.addActionListener(new ActionListener() { 
        public void actionPerformed(ActionEvent e) { 
         JFileChooser j = new JFileChooser();
         j.setDialogTitle("Choose File...");
         j.setFileSelectionMode(JFileChooser.FILES_ONLY);
         FileNameExtensionFilter restrict1 = new FileNameExtensionFilter("JAVA File", "java");
         j.addChoosableFileFilter(restrict1);
         j.setFileFilter(restrict1);
         j.setAcceptAllFileFilterUsed(false);
         int r = j.showOpenDialog(null);
         if(r == JFileChooser.APPROVE_OPTION){
         File javaFile = j.getSelectedFile();  
         addManifestButton.setEnabled(true);
         // Removing every old listener first keeps exactly one handler. Otherwise, picking a
         // second Java file would add another listener, and one manifest click would open two
         // choosers.
         for(ActionListener l : addManifestButton.getActionListeners()) addManifestButton.removeActionListener(l);
         addManifestButton.addActionListener(new ActionListener() { 
        public void actionPerformed(ActionEvent e1) {
        JFileChooser jm = new JFileChooser();
        jm.setDialogTitle("Choose File...");
        jm.setFileSelectionMode(JFileChooser.FILES_ONLY);
        FileNameExtensionFilter restrict2 = new FileNameExtensionFilter("MANIFEST File", "MF");
        jm.addChoosableFileFilter(restrict2);
        jm.setFileFilter(restrict2);
        jm.setAcceptAllFileFilterUsed(false);
        int rm = jm.showOpenDialog(null);
        if(rm == JFileChooser.APPROVE_OPTION){
        File manifestFile = jm.getSelectedFile();
        compileButton.setEnabled(true);
        // Clearing the old listeners here means the compile handler captures only the latest Java
        // file and manifest pair.
        for(ActionListener l : compileButton.getActionListeners()) compileButton.removeActionListener(l);
        compileButton.addActionListener(new ActionListener() { 
        public void actionPerformed(ActionEvent e2) {
        try{
        // Because the steps are chained with &&, jar runs only if javac succeeds, and class files
        // are deleted only if jar succeeds. The working directory is the source's parent, so
        // *.class and App.jar resolve there. exec returns without waiting for the command to
        // finish.
        Runtime.getRuntime().exec("cmd.exe /c javac \""+javaFile+"\" && jar -cvfm App.jar \""+manifestFile+"\" *.class && del /Q *.class", null, javaFile.getParentFile());
        }catch(Exception ex){ex.printStackTrace();}
        // Disabling both buttons forces a fresh Java file pick before another build can start.
        compileButton.setEnabled(false);
        addManifestButton.setEnabled(false);
        }});}else{compileButton.setEnabled(false);}}});}else{addManifestButton.setEnabled(false);compileButton.setEnabled(false);}}});}
              
  public static void main(String[] args) {
    try{
    // waitFor blocks until the check finishes. A nonzero code, as when jar cannot be found on the
    // path, leads to the error dialog.
    int exitCode = Runtime.getRuntime().exec("cmd /c jar --version").waitFor();
    //if found
    //create Main Window
    System.out.println(exitCode);
    if(exitCode==0)
    new Main();
    //else
    else if(exitCode!=0)
    {
        String[] options = {"Get JDK", "Set Path", "Exit"};
        // Exit is the default button. Closing the dialog returns -1, which matches no case, so
        // main simply ends with no window shown.
        int jResponse = JOptionPane.showOptionDialog(null, "JDK Not Found or Path Not Set", "JavaToJarError", JOptionPane.OK_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE, null, options, options[2]);
        switch(jResponse)
        {
        //open default browser to  https://www.oracle.com/java/technologies/javase-jdk15-downloads.html for downloading
        case 0:
          Desktop.getDesktop().browse(new URL("https://www.oracle.com/java/technologies/javase-jdk15-downloads.html").toURI());
          break;
        //open default browser to https://explainjava.com/java-path/ for informaton on how to set path in java
        case 1: 
          Desktop.getDesktop().browse(new URL("https://explainjava.com/java-path/").toURI());
          break;
          case 2:
            System.exit(0);
        }
    }
  
  }catch(Exception e){e.printStackTrace();}
  }
}
