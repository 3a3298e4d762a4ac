/*
 * Function of one argument of type T producing a result of type R.
 */
package util.functions;

public interface Transformer<T,R> {
  R apply(T a);
}
