package app.flow;

public interface ResultAware {

    /**
     * create calls this before onCreate when a result is passed.
     */
    void receiveResult(FlowResult result);

}
