import java.util.Hashtable;

/**
 * Stand-in for the VservManager ad SDK, which cannot be had here. It shows no ad: showAtStart
 * goes straight on with the MIDlet's own start, and showAtEnd ends the MIDlet.
 */
public class VservManager {

	private SecretAgent_M1 midlet;

	public VservManager(SecretAgent_M1 midlet, Hashtable config) {
		this.midlet = midlet;
	}

	public void showAtStart() {
		midlet.constructorMainApp();
		midlet.startMainApp();
	}

	public void showAtEnd() {
		midlet.notifyDestroyed();
	}
}
