package unnamed;

/**
 * Each call posts the file list as the payload to its own endpoint.
 */
public interface DocumentApi {
    @PostUrl("https://service.example/fastdocsend.php")
    PendingCall<AppContext> fastDocSend(@Payload RequestData fileList);

    @PostUrl("https://service.example/insurance")
    PendingCall<AppContext> insurance(@Payload RequestData fileList);

    @PostUrl("https://service.example/agreement.php")
    PendingCall<AppContext> agreement(@Payload RequestData fileList);
}
