package app.flow;

public interface ResultAware {

    /**
     * create2 calls this before onCreate2 when a result is passed.
     */
    void receiveResult(FlowResult result);

}
