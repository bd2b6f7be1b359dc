package my.fun.cam.cloudalarm;

/**
 * The live video screen opened from the map.
 */
public class VideoForMap extends AccountCameraVideoActivity {
}
