/*
 * Stand-in for the phone maker's sound API (com.samsung.util.AudioClip), which no registry
 * serves. It plays nothing: each play writes one line naming the clip to standard output, so that
 * a run shows which sounds the game asks for.
 */
package com.samsung.util;

import java.io.IOException;
import java.io.InputStream;

public class AudioClip {
   private String resource;

   // Throws when the resource is absent, as the phone does.
   public AudioClip(int type, String resource) throws IOException {
      InputStream in = AudioClip.class.getResourceAsStream(resource);
      if (in == null) {
         throw new IOException("no sound " + resource);
      }
      in.close();
      this.resource = resource;
   }

   public void play(int loop, int volume) {
      System.out.println("AudioClip play " + this.resource);
   }
}
