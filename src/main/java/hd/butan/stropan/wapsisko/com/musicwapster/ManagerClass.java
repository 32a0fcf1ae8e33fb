/*
 * Declares an empty public class with no fields or methods.
 */
package hd.butan.stropan.wapsisko.com.musicwapster;

public class ManagerClass {
}
