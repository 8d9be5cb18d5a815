package unnamed;

import java.util.Random;

public final class MathUtil {

  private static Random random = new Random();

  /** Sine of an angle in degrees, times 1000. */
  public static int sin(int degrees) {
    // Rounded: sin(30) is 500, sin(90) is 1000.
    return (int) Math.round(Math.sin(Math.toRadians(degrees)) * 1000);
  }

  public static int cos(int degrees) {
    return (int) Math.round(Math.cos(Math.toRadians(degrees)) * 1000);
  }

  /** A number from 0 up to, not including, n. */
  public static int random(int n) {
    // n of 0 or less gives 0, where nextInt would throw.
    return n <= 0 ? 0 : random.nextInt(n);
  }

  /** Whether two gates overlap, each reaching offset from its middle. */
  public static boolean collides(Gate a, Gate b) {
    int reach = a.offset + b.offset;
    // Strictly less: with offsets 12 and 12, gates exactly 24 apart on an axis do not collide.
    return Math.abs(a.posX - b.posX) < reach && Math.abs(a.posY - b.posY) < reach;
  }
}
