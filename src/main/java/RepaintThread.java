/**
 * Keeps the screen refreshing: about every 50 ms it asks whichever of the app's menu, game or
 * title canvas is currently shown to repaint, and it restarts the loop after any exception.
 */
final class RepaintThread extends Thread
{

private SecretAgent_M1 app;
	
	RepaintThread(SecretAgent_M1 app) {
		this.app = app;
	}

	public final void run() {
       
	  while (true) {
	   try{ 
		
		while (true)	{	
			
       if(app.display.getCurrent() == app.menuCanvas){       	 
		 app.menuCanvas.repaint();
	}  else if(app.display.getCurrent() == app.gameCanvas){       	 
		 app.gameCanvas.repaint();
	}   else if(app.display.getCurrent() == app.titleCanvas){       	 
		 app.titleCanvas.repaint();
	}

				Thread.sleep(50);
        
		}
    }catch (Exception e){
          System.out.println("Exception caught " + e);
       }
	  }
	}
}
