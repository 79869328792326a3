package hit.widgets;

/**
 * The app's base activity; everything it needs is in HITActivityLib.
 */
public abstract class HITActivity extends HITActivityLib {
}
