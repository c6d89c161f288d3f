package util;

/**
 * CompassActivity keeps one as its {@code guard} and only checks that it is there.
 */
public class MovingAverage {
}
