// Stand-in for the Zendesk Support SDK's upload provider: each attachment is read into memory and
// answered with a token for it; a file that can't be read is answered with an error.
package zendesk.support;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;

public class UploadProvider {
    private final List<byte[]> uploads = new ArrayList<>();

    public void uploadAttachment(String name, File file, String mimeType, ZendeskCallback<UploadResponse> callback) {
        try {
            uploads.add(Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            callback.onError(new ErrorResponse(name + ": " + e));
            return;
        }
        callback.onSuccess(new UploadResponse("upload-" + uploads.size() + "-" + name));
    }
}
