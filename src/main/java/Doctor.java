/*
 * Holds one doctor's placement, combo and nurse-spot state for a hospital level, and builds the
 * doctor's sprite sheet when constructed.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

public final class Doctor {
    int slot;
    HospitalLevel ward;
    int roomIndex;
    int roomFrame;
    IntPoint position;
    IntPoint roomPosition;
    int comboCount;
    int comboAilment;
    IntPoint nurseSpot;
    IntPoint nurseRoomSpot;
    SpriteSheet sprite;

    public Doctor(HospitalLevel ward, int index) {
            this.ward = ward;
            // index is zero-based, so index 0 loads /char_doctor1New0.png and
            // /char_doctor1New.dat.
            Image doctorImage = Resources.loadImage("/char_doctor" + (index + 1) + "New0.png");
            DataInputStream doctorStream = Resources.openResourceStream("/char_doctor" + (index + 1) + "New.dat");
            sprite = new SpriteSheet();
            sprite.setPrimaryImage(0, doctorImage);
            sprite.load(doctorStream);
    }
}
