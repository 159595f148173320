package p5renderer;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import processing.core.PApplet;

/**
 * One P3D sketch for all renderer tests: render runs a drawing on a black 200 x 200 frame, with
 * no stroke, white fill and the default camera (z = 0 maps to screen pixels), and returns the
 * frame's pixels. The sketch is never exit()ed, since that would end the test JVM.
 */
public class Sketch extends PApplet
{
  static Sketch sketch;
  Consumer<Sketch> task;
  CompletableFuture<int[]> result;

  @Override
  public void settings()
  {
    size(200, 200, P3D);
  }

  @Override
  public synchronized void draw()
  {
    if(task == null) return;
    background(0);
    noStroke();
    fill(255);
    try
    {
      task.accept(this);
      loadPixels();
      result.complete(pixels.clone());
    }
    catch(RuntimeException e)
    {
      result.completeExceptionally(e);
    }
    task = null;
  }

  public static int[] render(Consumer<Sketch> drawing) throws Exception
  {
    if(sketch == null)
    {
      sketch = new Sketch();
      PApplet.runSketch(new String[] {"Sketch"}, sketch);
    }
    CompletableFuture<int[]> future = new CompletableFuture<int[]>();
    synchronized(sketch)
    {
      sketch.result = future;
      sketch.task = drawing;
    }
    return future.get(60, TimeUnit.SECONDS);
  }

  /** The pixel at (x, y) as 0xRRGGBB. */
  public static int at(int[] pixels, int x, int y)
  {
    return pixels[y * 200 + x] & 0xFFFFFF;
  }
}
