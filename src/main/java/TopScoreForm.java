/*
 * Asks for a name of up to 8 characters and records it with the current game score in the local
 * score table. OK with an empty name shows an error alert that returns to this form. Both OK with
 * a name and Cancel return to the menu canvas in its "wannacompete" state with the first entry
 * selected.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

  final class TopScoreForm extends Form implements CommandListener{

	private SecretAgent_M1  app; 
	private TextField nameField;
	private Command okCommand;
	private Command cancelCommand;
	private Alert alert;

	TopScoreForm(SecretAgent_M1 app){
    	
		super("Top Score");
		this.app = app;

		//Declare the alert shown when the name is empty
        alert = new Alert("Top Score");
		alert.setString("Please enter your name.");
		alert.setType(AlertType.ERROR);
		alert.setTimeout(1000);

		//Declare the form text field
		nameField = new TextField("Enter your name", "", 8,TextField.ANY);

		//Declare the form commands and add them
		okCommand = new Command("OK", Command.OK, 1);
		cancelCommand = new Command("Cancel", Command.CANCEL, 1);

		//Append everything (fields and commands)
		append(nameField);

		addCommand(okCommand);
		addCommand(cancelCommand);
		setCommandListener(this);
	}

	//The event handler
	public final void commandAction(Command command, Displayable displayable){
	
		if(command == okCommand) {       	 
			if(nameField.getString().equals("")) {
				app.display.setCurrent(alert, this);
			} else {
				// The new entry always goes into index 5 of both arrays, and store then receives
				// both whole arrays.
				ScoreTable.scores[5] = app.gameCanvas.score;
				ScoreTable.names[5] = nameField.getString();
				ScoreTable.store(ScoreTable.names, ScoreTable.scores);

				nameField = null;
				okCommand = null;
				
				app.display.setCurrent(app.menuCanvas);
				app.menuCanvas.state="wannacompete";
				app.menuCanvas.selected=0;
				}
		} else if(command == cancelCommand) {
			
			okCommand=null;
			cancelCommand=null;
			nameField=null;

			// Cancel leaves the score table unchanged.
			app.menuCanvas.state="wannacompete";
			app.menuCanvas.selected=0;
			
			app.display.setCurrent(app.menuCanvas);
		}
	}

}
