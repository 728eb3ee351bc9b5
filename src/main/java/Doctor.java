import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

public final class Doctor {
    int slot;
    HospitalLevel ward;
    int cureCount;
    int waitTime;
    IntPoint position;
    IntPoint destination;
    int patientId;
    int animFrame;
    IntPoint targetPosition;
    IntPoint bubblePosition;
    SpriteSheet sprite;

    /**
     * The doctor sprite files are numbered from 1, so index 0 loads char_doctor1New0.png and
     * char_doctor1New.dat.
     */
    public Doctor(HospitalLevel ward, int indexd) {
            this.ward = ward;
            Image doctorImage = Resources.loadImage("/char_doctor" + (indexd + 1) + "New0.png");
            DataInputStream doctorStream = Resources.openStream("/char_doctor" + (indexd + 1) + "New.dat");
            sprite = new SpriteSheet();
            sprite.setImage(0, doctorImage);
            sprite.load(doctorStream);
    }
}
