/*
 * Builds zero-filled int grids of a given row and column count.
 */
package unnamed;

public final class Matrix {

  public static int[][] create(int rows, int columns) {
    return new int[rows][columns];
  }
}
