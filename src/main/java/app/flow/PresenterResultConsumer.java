package app.flow;

import tasks.TaskResult;

import java.util.function.Consumer;

/**
 * Wraps a Consumer so that each task result, cast to TaskResult, goes through
 * Presenter.deliverResult. That call forwards the result only while the presenter is attached.
 */
public final class PresenterResultConsumer implements Consumer {

    public final Presenter presenter;

    public final Consumer consumer;

    public PresenterResultConsumer(Presenter presenter, Consumer consumer) {
        this.presenter = presenter;
        this.consumer = consumer;
    }

    @Override
    public final void accept(Object stats) {
        Presenter.deliverResult(presenter, consumer, (TaskResult) stats);
    }

}
