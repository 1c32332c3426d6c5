/*
 * Checks LifecyclePresenter's view binding through a minimal subclass. A null view is refused, a
 * given view is returned until detachView, and after detaching no view remains.
 */
package com.galnolix.sugeng.presenter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.galnolix.sugeng.view.base.BaseView;

import org.junit.Test;

public class ViewBoundPresenterTest {

    static class Presenter extends LifecyclePresenter<BaseView> {
        Presenter(BaseView view) {
            super(view);
        }
    }

    /**
     * The constructor is expected to throw NullPointerException for a null view.
     */
    @Test(expected = NullPointerException.class)
    public void refusesANullView() {
        new Presenter(null);
    }

    @Test
    public void detachLeavesNoView() {
        BaseView view = new BaseView() {};
        Presenter presenter = new Presenter(view);
        assertSame(view, presenter.getView());
        assertTrue(presenter.isViewAttached());

        presenter.detachView();
        assertNull(presenter.getView());
        assertFalse(presenter.isViewAttached());
        // A second detach with no view attached must not throw.
        presenter.detachView();
    }
}
