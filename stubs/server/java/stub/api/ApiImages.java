// Stand-in for the app's API server (test/run support, not the product): the image store of the stand-in.
// Placeholder pictures are drawn in memory at start (one solid shape in its own colour per image name), uploads are
// kept as the bytes the app sent, and QR codes are drawn on request with zxing.
package stub.api;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

class ApiImages {

    /** file name ("shop1.png", "up3.jpg", "qr_10000001.png") -> bytes */
    private final Map<String, byte[]> files = new HashMap<>();
    private int uploadSeq = 0;
    private int placeholderCount = 0;
    /** Drawn placeholders are the same for every server instance (name, size and index fix them); kept once per JVM. */
    private static final Map<String, byte[]> DRAWN = new HashMap<>();

    ApiImages() {
        System.setProperty("java.awt.headless", "true");
    }

    /** Draws one placeholder: light background, one filled shape in a colour picked by the running index. */
    synchronized void addPlaceholder(String name, int width, int height) {
        int index = placeholderCount++;
        String key = name + "|" + width + "|" + height + "|" + index;
        synchronized (DRAWN) {
            byte[] cached = DRAWN.get(key);
            if (cached != null) {
                files.put(name + ".png", cached);
                return;
            }
        }
        // Golden-ratio steps around the hue circle keep neighbouring images apart in colour.
        float hue = (float) ((index * 0.618033988749895) % 1.0);
        Color color = Color.getHSBColor(hue, 0.65f, 0.85f);
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(0xF4, 0xF4, 0xF4));
        g.fillRect(0, 0, width, height);
        g.setColor(color);
        int s = Math.min(width, height) * 2 / 3;
        int x = (width - s) / 2;
        int y = (height - s) / 2;
        switch (index % 4) {
            case 0:
                g.fillOval(x, y, s, s);
                break;
            case 1:
                g.fillRect(x, y, s, s);
                break;
            case 2:
                g.fillPolygon(new int[]{x + s / 2, x + s, x}, new int[]{y, y + s, y + s}, 3);
                break;
            default:
                g.fillPolygon(new int[]{x + s / 2, x + s, x + s / 2, x}, new int[]{y, y + s / 2, y + s, y + s / 2}, 4);
                break;
        }
        g.dispose();
        byte[] png = toPng(img);
        synchronized (DRAWN) {
            DRAWN.put(key, png);
        }
        files.put(name + ".png", png);
    }

    synchronized boolean has(String file) {
        return files.containsKey(file);
    }

    synchronized byte[] get(String file) {
        return files.get(file);
    }

    /**
     * Stores an uploaded Base64 picture (form encoding may have turned '+' into ' ', and Android's Base64 adds line
     * breaks; both are tolerated). Returns the file name, or null when the text is not a decodable picture.
     */
    synchronized String addUpload(String base64) {
        if (base64 == null) return null;
        String clean = base64.trim();
        if (clean.isEmpty() || clean.equals("null")) return null;
        int marker = clean.indexOf("base64,");
        if (marker >= 0) clean = clean.substring(marker + 7);
        clean = clean.replace(' ', '+');
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(clean);
        } catch (IllegalArgumentException e) {
            return null;
        }
        String ext;
        if (bytes.length > 3 && (bytes[0] & 0xFF) == 0xFF && (bytes[1] & 0xFF) == 0xD8) {
            ext = "jpg";
        } else if (bytes.length > 8 && (bytes[0] & 0xFF) == 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G') {
            ext = "png";
        } else if (bytes.length > 4 && bytes[0] == 'G' && bytes[1] == 'I' && bytes[2] == 'F') {
            ext = "gif";
        } else if (bytes.length > 12 && bytes[0] == 'R' && bytes[1] == 'I' && bytes[2] == 'F' && bytes[3] == 'F'
                && bytes[8] == 'W' && bytes[9] == 'E' && bytes[10] == 'B' && bytes[11] == 'P') {
            ext = "webp";
        } else {
            return null;
        }
        String name = "up" + (++uploadSeq) + "." + ext;
        files.put(name, bytes);
        return name;
    }

    /** The QR image of a member code; drawn once and kept. Returns the file name. */
    synchronized String qrFor(String code) {
        String name = "qr_" + code + ".png";
        if (files.containsKey(name)) return name;
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.MARGIN, 2);
            BitMatrix m = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 300, 300, hints);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < m.getHeight(); y++) {
                for (int x = 0; x < m.getWidth(); x++) {
                    img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            files.put(name, toPng(img));
        } catch (Exception e) {
            throw new IllegalStateException("QR drawing failed for " + code, e);
        }
        return name;
    }

    static String contentType(String file) {
        if (file.endsWith(".jpg")) return "image/jpeg";
        if (file.endsWith(".gif")) return "image/gif";
        if (file.endsWith(".webp")) return "image/webp";
        return "image/png";
    }

    private static byte[] toPng(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
