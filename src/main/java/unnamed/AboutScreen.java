/*
 * Shows a fixed About page with the instruction screen's layout.
 */
package unnamed;

public class AboutScreen extends InstructionScreen {
   public AboutScreen(MainMenuCanvas game) {
      super(game, "About", new String[]{"SeaBattle", "Naval battle against", "the phone or a friend"});
   }
}
