/*
 * Collects a nickname, an optional e-mail and a country, then sends them with the current game
 * score to an online scoreboard as an HTTP GET query. commandAction checks the mandatory fields
 * and starts a thread running run. run replaces the form's contents with a progress message, opens
 * the connection and checks the status code. On success the app returns to the menu canvas; on
 * failure the form shows a failure message until Cancel is pressed.
 */
import java.io.UnsupportedEncodingException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

 final class ScorecardForm extends Form implements Runnable, CommandListener 
{

	private SecretAgent_M1  app; 
	private TextField nickField;
	private TextField emailField;
	private TextField countryField;
	private Command okCommand;
	private Command cancelCommand;
	private Thread submitThread;
	private HttpConnection connection;

	private Alert alert;

	/**
	 * The nick field holds at most 10 characters, e-mail 50 and country 30.
	 */
	ScorecardForm(SecretAgent_M1 app){
    	
		super("Global Scorecard");
		this.app = app;

		//Declare the alert shown when mandatory fields are empty
        alert = new Alert("Global Scorecard");
		alert.setString("Please enter mandatory fields marked with '*'.");
		alert.setType(AlertType.ERROR);
		// After 1000 ms the alert hands back to this form through setCurrent(alert, this), and the
		// typed entries are kept.
		alert.setTimeout(1000);

		//Declare the form text fields
		nickField = new TextField("* Enter your nick:", "", 10,TextField.ANY);
		emailField = new TextField("Enter your e-mail address:", "", 50, TextField.EMAILADDR);
		countryField = new TextField("* Enter your Country:", "", 30, TextField.ANY);
		
		//Declare the form commands and add them
		okCommand = new Command("OK", Command.OK, 1);
		cancelCommand = new Command("Cancel", Command.CANCEL, 2);

		//Append everything (fields and commands)
		append(nickField);
		append(emailField);
		append(countryField);

		addCommand(okCommand);
		addCommand(cancelCommand);
		setCommandListener(this);
	}

	//The event handler
	public final void commandAction(Command command, Displayable displayable){
	
		if(command == okCommand) {       	 
			// Only nick and country are required; e-mail may be left empty.
			if(nickField.getString().equals("") || countryField.getString().equals("")) {
				app.display.setCurrent(alert, this);
			} else {
				nickField.getString();
				emailField.getString();
				countryField.getString();

				// The blocking HTTP calls in run happen on their own thread, not inside the
				// command callback.
				submitThread = new Thread(this);
				submitThread.start();
				// Removing OK stops a second press from starting a second submission; Cancel stays
				// available, including after a failed submission.
				removeCommand(okCommand);
				}
		} else if(command == cancelCommand) {
			
			// Cancel drops the field references and returns to the menu with its first entry
			// selected.
			okCommand=null;
			cancelCommand=null;
			nickField=null;
			emailField=null;
			countryField=null;

			app.menuCanvas.state="menu";
			app.menuCanvas.selected=0;
			
			app.display.setCurrent(app.menuCanvas);
		}
	}

	// Percent-encodes a value for use in a URL query string
	private static String encode(String value) {
		byte[] bytes;
		try {
			// Uses the UTF-8 bytes, or the platform default charset if UTF-8 is unsupported.
			bytes = value.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			bytes = value.getBytes();
		}
		StringBuffer sb = new StringBuffer();
		for (int idx = 0; idx < bytes.length; idx++) {
			// Masking with 0xff turns the signed byte into 0..255, so non-ASCII bytes get correct
			// hex digits.
			int ch = bytes[idx] & 0xff;
			if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch >= '0' && ch <= '9')
					|| ch == '-' || ch == '_' || ch == '.' || ch == '*') {
				sb.append((char) ch);
			} else {
				sb.append('%');
				String hex = Integer.toHexString(ch).toUpperCase();
				// toHexString drops leading zeros, so byte 0x0A gives "A" and is written as %0A,
				// while a space gives %20.
				if (hex.length() < 2) {
					sb.append('0');
				}
				sb.append(hex);
			}
		}
		return sb.toString();
	}

	
	public final void run(){

		try {
			System.out.println(this.size());
		
			// Deletes from the last item so the remaining indexes stay valid.
			while(this.size()>0) {
				this.delete(this.size()-1);
			}

		append("\nsubmitting your score...");
		append("\nNick " + nickField.getString() + "\nScore " + app.gameCanvas.score + "\ne-mail Address " + emailField.getString() + "\nCountry " + countryField.getString() + "\n");
		// Text values are percent-encoded, and the score goes in as a plain number.
		String urlS = "http://www.scores.example/hof/submitscore.asp?game=SecretAgent&name=" + encode(nickField.getString()) + "&score=" + app.gameCanvas.score + "&series=40" +"&email="+encode(emailField.getString())+"&country="+encode(countryField.getString());
            
        connection = (HttpConnection)Connector.open(urlS);
        // Asking for the response code sends the request. Any status but 200 OK is a failure.
        long rc1=connection.getResponseCode();
        System.out.println("rc1 "+rc1);
        if (rc1 != HttpConnection.HTTP_OK) {
            throw new Exception("Response " + rc1);
        }
        System.out.println("Connection accepted "+urlS );

		connection.getLength();
		
            // On success the form is emptied and its references dropped before the app returns to
            // the menu canvas in state "menu".
            while(this.size() > 0){
                this.delete(this.size()-1);
            }

                removeCommand(okCommand);
			okCommand=null;
			cancelCommand=null;
			nickField=null;
			emailField=null;
			countryField=null;

			app.menuCanvas.state="menu";
			app.display.setCurrent(app.menuCanvas);

		} catch(Exception e) {
            System.out.println("Exception caught " + e);
			e.printStackTrace();
		
            // Any failure, including a non-200 status, leaves only the failure message on the
            // form.
            while(this.size() >= 1){
                this.delete(this.size()-1);
            }

		append("Connection Failed\n");
		
		} finally {
			// Runs after success or failure; errors from close are ignored.
			if(connection != null) { 
				try {
					connection.close(); 
				} catch (Exception e) { }
			}
		}
	}
}
