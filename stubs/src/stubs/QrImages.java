// Stand-in for the QR image service at https://api.qrserver.com/v1/create-qr-code/: a PNG of the
// data's QR code in the asked size, quiet zone and colours, drawn by zxing.
package stubs;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageConfig;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

public class QrImages implements HttpHandler {
    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = StandIns.params(exchange.getRequestURI().getRawQuery());
        // Without a size, qzone, color or bgcolor parameter, the request fails in this stub,
        // unlike the public service, which falls back to defaults for each.
        String[] size = query.get("size").split("x");
        try {
            BitMatrix matrix = new QRCodeWriter().encode(query.get("data"), BarcodeFormat.QR_CODE,
                    Integer.parseInt(size[0]), Integer.parseInt(size[1]),
                    Map.of(EncodeHintType.MARGIN, Integer.parseInt(query.get("qzone"))));
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            MatrixToImageWriter.writeToStream(matrix, "PNG", png, new MatrixToImageConfig(
                    0xFF000000 | Integer.parseInt(query.get("color"), 16),
                    0xFF000000 | Integer.parseInt(query.get("bgcolor"), 16)));
            StandIns.reply(exchange, "image/png", png.toByteArray());
        } catch (WriterException e) {
            throw new IOException(e);
        }
    }
}
