/*
 * Stand-in for the generation and report server, which can't be had here (JDK only).
 * POST /generate takes the multipart fields image (Base64 JPEG), prompt and strength, and answers
 * a PNG of the same size, tinted in a colour that depends on the prompt, the more the higher the
 * strength. POST /report takes the AES-encrypted fields message and (optional) image and answers
 * 200. Every request served is appended as one line to the record file.
 *
 * Run: java stubs/server/com/norrivia/stub/StandInServer.java PORT [RECORD_FILE]
 */
package com.norrivia.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class StandInServer {

    // The key that ReportClient encrypts with.
    private static final String AES_KEY = "REPLACE_WITH_KEY";
    private static final Pattern FIELD_NAME = Pattern.compile("name=\"([^\"]*)\"");

    private final HttpServer server;
    private final Path record;

    public StandInServer(int port, Path record) throws IOException {
        this.record = record;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/generate", exchange -> serve(exchange, this::generate));
        server.createContext("/report", exchange -> serve(exchange, this::report));
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        Path record = Path.of(args.length > 1 ? args[1] : "target/stand-in-server.log");
        new StandInServer(Integer.parseInt(args[0]), record);
        System.out.println("Stand-in server on http://127.0.0.1:" + args[0] + ", recording to " + record);
    }

    private interface Handler {
        byte[] handle(Map<String, String> fields) throws Exception;
    }

    // Answers 200 with what the handler returns, or 400 when the request can't be used.
    private void serve(HttpExchange exchange, Handler handler) throws IOException {
        byte[] answer;
        int status = 200;
        try {
            answer = handler.handle(readForm(exchange));
        } catch (Exception e) {
            status = 400;
            answer = ("bad request: " + e.getMessage()).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, answer.length);
        exchange.getResponseBody().write(answer);
        exchange.close();
    }

    private byte[] generate(Map<String, String> fields) throws Exception {
        BufferedImage image = readImage(fields.get("image"));
        String prompt = required(fields, "prompt");
        float strength = Float.parseFloat(required(fields, "strength"));

        // Hue from the prompt; the tint's weight grows with the strength (10..30 gives 0.3..0.9).
        Color tint = Color.getHSBColor((prompt.hashCode() & 0xffff) / 65535f, 0.8f, 0.9f);
        float weight = Math.max(0f, Math.min(strength / 30f, 1f)) * 0.9f;
        BufferedImage out = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                Color c = new Color(image.getRGB(x, y));
                out.setRGB(x, y, new Color(
                        mix(c.getRed(), tint.getRed(), weight),
                        mix(c.getGreen(), tint.getGreen(), weight),
                        mix(c.getBlue(), tint.getBlue(), weight)).getRGB());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(out, "png", png);
        record("generate prompt=" + prompt + " strength=" + strength
                + " image=" + image.getWidth() + "x" + image.getHeight());
        return png.toByteArray();
    }

    private byte[] report(Map<String, String> fields) throws Exception {
        String message = decrypt(required(fields, "message"));
        if (message.isBlank()) throw new IllegalArgumentException("empty message");
        String image = "none";
        if (fields.containsKey("image")) {
            BufferedImage picture = readImage(decrypt(fields.get("image")));
            image = picture.getWidth() + "x" + picture.getHeight();
        }
        record("report image=" + image + " message=" + message.replace("\\", "\\\\").replace("\n", "\\n"));
        return "ok".getBytes(StandardCharsets.UTF_8);
    }

    private static int mix(int from, int to, float weight) {
        return Math.round(from + (to - from) * weight);
    }

    private static String required(Map<String, String> fields, String name) {
        String value = fields.get(name);
        if (value == null) throw new IllegalArgumentException("missing " + name);
        return value;
    }

    private static BufferedImage readImage(String base64) throws IOException {
        if (base64 == null) throw new IllegalArgumentException("missing image");
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(base64)));
        if (image == null) throw new IllegalArgumentException("not an image");
        return image;
    }

    // The decoded bytes are the IV (16 bytes), then the cipher text.
    private static String decrypt(String base64) throws Exception {
        byte[] data = Base64.getDecoder().decode(base64);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE,
                new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(Arrays.copyOf(data, 16)));
        return new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8);
    }

    // The text fields of a multipart/form-data body.
    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("boundary=")) throw new IllegalArgumentException("not a form");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);

        Map<String, String> fields = new HashMap<>();
        for (String part : body.split(Pattern.quote(boundary))) {
            int start = part.indexOf("\r\n\r\n");
            Matcher name = FIELD_NAME.matcher(part);
            if (start < 0 || !name.find() || name.start() > start || !part.endsWith("\r\n")) continue;
            fields.put(name.group(1), part.substring(start + 4, part.length() - 2));
        }
        return fields;
    }

    private synchronized void record(String line) throws IOException {
        Files.writeString(record, line + "\n", StandardCharsets.UTF_8,
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }
}
