/*
 * An empty final class with no members, so it holds no state.
 */
package cz.jalrivik.vascak.schedules.utility;

public final class Debug {
}
