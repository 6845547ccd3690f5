/**
 * Loads a resource of the game from its jar and hands it to the engine: resource 0 is the music
 * that GameEngine.initSound() plays.
 */
public final class ResourceLoader {

    public ResourceLoader(CoupleGameCanvas canvas, int resourceId) {
        // Id n reads /music<n>.mid from the jar; a missing file leaves musicStream null.
        canvas.engine.musicStream = this.getClass().getResourceAsStream("/music" + resourceId + ".mid");
    }
}
