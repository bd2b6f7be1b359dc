package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the cloud's alarm push server, which cannot be had here: accepts connections on a
 * port of this machine and sends each connected client the text lines it is given.
 */
public class PushServer {
	private final ServerSocket serverSocket;
	private final List<Socket> clients = new CopyOnWriteArrayList<Socket>();

	public PushServer(int port) throws IOException {
		serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread accept = new Thread(new Runnable() {
			public void run() {
				try {
					while (true)
						clients.add(serverSocket.accept());
				} catch (IOException e) {
					// closed by stop()
				}
			}
		}, "PushServer");
		accept.setDaemon(true);
		accept.start();
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	/** The clients connected now. */
	public int clientCount() {
		return clients.size();
	}

	/** Sends one line to each connected client; a client that is gone is dropped. */
	public void send(String line) {
		for (Socket s : clients) {
			try {
				OutputStream os = s.getOutputStream();
				os.write((line + "\n").getBytes(StandardCharsets.UTF_8));
				os.flush();
			} catch (IOException e) {
				clients.remove(s);
			}
		}
	}

	/** Closes the connection to each client. */
	public void closeClients() throws IOException {
		for (Socket s : clients) {
			clients.remove(s);
			s.close();
		}
	}

	public void stop() throws IOException {
		closeClients();
		serverSocket.close();
	}
}
