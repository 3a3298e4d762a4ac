/*
 * Function of two arguments, of types T and U, producing an R.
 */
package util.functions;

public interface BiTransformer<T,U,R> {
  R apply(T t, U u);
}
