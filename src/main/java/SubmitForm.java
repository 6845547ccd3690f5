/*
 * Collects a name and an email. On Send it copies them into the MIDlet, sets the canvas to screen
 * state 1 and starts a thread that sends one HTTP GET. The request carries the name, the email,
 * the game name and the outfit line in data. Each value is percent-encoded with UrlEncoder, the
 * reply is read to its end and dropped, and any failure is only printed. Either command shows the
 * canvas again.
 */
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Sends the outfit line of the score card, with the player's name and email, to the gallery.
 */
public final class SubmitForm extends Form implements CommandListener, Runnable {

    public TextField nameField;
    public TextField emailField;
    // the outfit line the canvas sets
    public String data = "";
    Command sendCommand;
    private GameMIDlet midlet;

    public SubmitForm(GameMIDlet midlet) {
        super("Submit");
        this.midlet = midlet;
        this.nameField = new TextField("Name", "", 32, TextField.ANY);
        this.emailField = new TextField("Email", "", 64, TextField.EMAILADDR);
        this.sendCommand = new Command("Send", Command.OK, 1);
        this.append(this.nameField);
        this.append(this.emailField);
        this.addCommand(this.sendCommand);
        this.addCommand(new Command("Back", Command.BACK, 1));
        this.setCommandListener(this);
    }

    public void commandAction(Command command, Displayable displayable) {
        // Back leaves the canvas on the score card it was showing
        if (command == this.sendCommand) {
            // Stored in the MIDlet before the thread starts because run() reads them from there;
            // the next Send overwrites them.
            this.midlet.userName = this.nameField.getString();
            this.midlet.userEmail = this.emailField.getString();
            (new Thread(this)).start();
            // Set right after the thread starts, without waiting for the request, so the canvas
            // moves on while the send is still running.
            this.midlet.canvas.screenState = 1;
        }
        this.midlet.display.setCurrent(this.midlet.canvas);
    }

    public void run() {
        HttpConnection connection = null;
        try {
            // The values are read when the thread runs. For example, the name "Zoë Ann" goes out
            // as Zo%C3%AB%20Ann, since ë is the two UTF-8 bytes C3 AB and a space is encoded
            // rather than turned into '+'.
            connection = (HttpConnection) Connector.open("http://games.example/starcouple/submit.aspx?name=" + UrlEncoder.encode(this.midlet.userName) + "&email=" + UrlEncoder.encode(this.midlet.userEmail) + "&game=" + UrlEncoder.encode(this.midlet.gameName) + "&data=" + UrlEncoder.encode(this.data));
            InputStream is = connection.openInputStream();
            // The body is drained and ignored; nothing in the reply reaches the game.
            while (is.read() != -1) {
            }
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success and on failure alike; a null connection here means Connector.open
            // itself threw.
            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
