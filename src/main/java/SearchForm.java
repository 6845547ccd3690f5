/*
 * Collects the name to search for in a text field of up to 32 characters. OK copies it into the
 * canvas's searchName and starts task 4, which runs searchPages. Every other command only switches
 * the display back to the canvas.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Asks for the name that the online search looks for.
 */
public final class SearchForm extends Form implements CommandListener {

    public TextField nameField;
    Command okCommand;
    private GameMIDlet midlet;

    public SearchForm(GameMIDlet midlet) {
        super("Search");
        this.midlet = midlet;
        // The form is built once, in startApp, so the field keeps its text between visits.
        this.nameField = new TextField("Name", "", 32, TextField.ANY);
        this.okCommand = new Command("OK", Command.OK, 1);
        this.append(this.nameField);
        this.addCommand(this.okCommand);
        this.addCommand(new Command("Back", Command.BACK, 1));
        this.setCommandListener(this);
    }

    public void commandAction(Command command, Displayable displayable) {
        // Back leaves the canvas on the online menu it was showing
        if (command == this.okCommand) {
            // Set before launchTask(4) runs, so the value is in place when the task starts; an
            // empty field gives an empty string.
            this.midlet.canvas.searchName = this.nameField.getString();
            this.midlet.canvas.launchTask(4);
        }
        this.midlet.display.setCurrent(this.midlet.canvas);
    }
}
