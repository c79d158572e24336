package unnamed;

public interface RenderOptionsProvider {
    Transform2 getViewMatrix();
}
