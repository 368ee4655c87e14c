import javax.microedition.lcdui.Image;

public final class ImageLoader {

    public static Image loadImage(String name) { // Загрузка картинки из /images/, null если её нет
        try {
            return Image.createImage("/images/" + name);
        } catch (Exception ex) {
            System.out.println("Image Error " + ex);
            return null;
        }
    }
}
