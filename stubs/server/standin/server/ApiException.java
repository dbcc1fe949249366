// Stand-in for the app's backend (replacement server): a call that failed, with the status and
// message that go into the reply envelope.
package standin.server;

final class ApiException extends Exception {

    final int status;

    ApiException(int status, String message) {
        super(message);
        this.status = status;
    }
}
