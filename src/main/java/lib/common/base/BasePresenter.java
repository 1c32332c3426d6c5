package lib.common.base;

/** Base of the presenters that hold no view of their own. */
public abstract class BasePresenter {
}
