/*
 * Loads a folder into notebook and note lists once, at construction, then serves them over two
 * HTTP contexts on a loopback port: /oauth hands out tokens, and every path under /edam/ goes to
 * one thrift dispatcher. The dispatcher decodes the arguments into a slot array indexed by field
 * id, lets answer pick the method by name, and encodes whatever comes back. Tokens from either
 * sign-in path land in one set, which every method except authenticate checks against argument 1.
 * The token set, the note and notebook lists and the update counter are shared by all handlers
 * with no locking, so they depend on requests being handled one after another. The server is
 * started only after the lists are filled, so no request sees a half-loaded account.
 */
package com.evernote.standin;

import com.evernote.edam.error.EDAMErrorCode;
import com.evernote.edam.error.EDAMNotFoundException;
import com.evernote.edam.error.EDAMUserException;
import com.evernote.edam.limits.Constants;
import com.evernote.edam.notestore.NoteFilter;
import com.evernote.edam.notestore.NoteList;
import com.evernote.edam.type.Data;
import com.evernote.edam.type.Note;
import com.evernote.edam.type.NoteSortOrder;
import com.evernote.edam.type.Notebook;
import com.evernote.edam.type.PremiumInfo;
import com.evernote.edam.type.PrivilegeLevel;
import com.evernote.edam.type.Resource;
import com.evernote.edam.type.ResourceAttributes;
import com.evernote.edam.type.User;
import com.evernote.edam.userstore.AuthenticationResult;
import com.evernote.thrift.TApplicationException;
import com.evernote.thrift.TBase;
import com.evernote.thrift.TException;
import com.evernote.thrift.protocol.TBinaryProtocol;
import com.evernote.thrift.protocol.TField;
import com.evernote.thrift.protocol.TList;
import com.evernote.thrift.protocol.TMessage;
import com.evernote.thrift.protocol.TMessageType;
import com.evernote.thrift.protocol.TProtocolUtil;
import com.evernote.thrift.protocol.TStruct;
import com.evernote.thrift.protocol.TType;
import com.evernote.thrift.transport.TTransport;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in of Evernote's service, which can't be reached here. An HTTP server on 127.0.0.1 that
 * speaks evernote-api's thrift binary protocol: UserStore (authenticate, getUser, getPremiumInfo) at
 * /edam/user and NoteStore (listNotebooks, findNotes, getResourceData, createNotebook,
 * createNote, deleteNote) at /edam/note/..., plus a plain sign-in step in place of OAuth: GET
 * /oauth issues a token for the account. Bad input gets EDAM errors.
 *
 * The account comes from a folder: each sub-folder is a notebook, each file in it the one
 * attachment of its own note (title = file name, MIME from the extension by the JDK's table or
 * else application/octet-stream, created and updated at the file's time). An optional account.properties in the folder gives "username" (default: the
 * folder's name), "password" (authenticate takes the user name and this password, and without one
 * refuses every sign-in) and "level" (a PrivilegeLevel name, default NORMAL; above NORMAL is premium).
 * Uploads are kept in memory only.
 *
 * Start: java -cp CLASSES:EVERNOTE_API_JAR com.evernote.standin.StandInService FOLDER [PORT]
 * and give the app -Devernote.url=http://127.0.0.1:PORT.
 */
public class StandInService {

	private static final int USER_ID = 1;

	private final HttpServer mServer;
	private final String mUsername;
	private final String mPassword;
	private final PrivilegeLevel mLevel;
	private final Set<String> mTokens = new HashSet<String>();
	private final List<Notebook> mNotebooks = new ArrayList<Notebook>();
	private final List<Note> mNotes = new ArrayList<Note>();
	private int mUpdateCount = 0;

	public StandInService(File folder, int port) throws IOException, NoSuchAlgorithmException {
		Properties account = new Properties();
		File accountFile = new File(folder, "account.properties");
		if (accountFile.isFile()) {
			InputStream in = new FileInputStream(accountFile);
			account.load(in);
			in.close();
		}
		mUsername = account.getProperty("username", folder.getName());
		mPassword = account.getProperty("password");
		mLevel = PrivilegeLevel.valueOf(account.getProperty("level", "NORMAL"));
		File[] notebookDirs = folder.listFiles(File::isDirectory);
		Arrays.sort(notebookDirs);
		for (File dir : notebookDirs) {
			Notebook notebook = new Notebook();
			notebook.setGuid(UUID.randomUUID().toString());
			notebook.setName(dir.getName());
			notebook.setDefaultNotebook(mNotebooks.isEmpty());
			mNotebooks.add(notebook);
			File[] files = dir.listFiles(File::isFile);
			Arrays.sort(files);
			for (File file : files) {
				mNotes.add(noteOf(notebook.getGuid(), file));
			}
		}
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mServer.createContext("/oauth", this::signIn);
		mServer.createContext("/edam/", this::call);
		mServer.start();
	}

	public String getUrl() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	private static Note noteOf(String notebookGuid, File file) throws IOException, NoSuchAlgorithmException {
		byte[] body = Files.readAllBytes(file.toPath());
		String mime = URLConnection.getFileNameMap().getContentTypeFor(file.getName());
		Data data = new Data();
		data.setBody(body);
		data.setSize(body.length);
		data.setBodyHash(MessageDigest.getInstance("MD5").digest(body));
		Note note = new Note();
		note.setGuid(UUID.randomUUID().toString());
		Resource resource = new Resource();
		resource.setGuid(UUID.randomUUID().toString());
		resource.setNoteGuid(note.getGuid());
		resource.setData(data);
		resource.setMime(mime == null ? "application/octet-stream" : mime);
		resource.setAttributes(new ResourceAttributes());
		resource.getAttributes().setFileName(file.getName());
		note.setTitle(file.getName());
		note.setNotebookGuid(notebookGuid);
		note.setCreated(file.lastModified());
		note.setUpdated(file.lastModified());
		note.addToResources(resource);
		return note;
	}

	private void signIn(HttpExchange exchange) throws IOException {
		String token = UUID.randomUUID().toString();
		mTokens.add(token);
		// Unlike Evernote's OAuth, which checks a consumer key and a signed request, any request
		// to /oauth of any method gets a fresh token here, and the note store URL is built from
		// the request's Host header.
		String noteStoreUrl = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/edam/note/s1";
		reply(exchange, ("oauth_token=" + token + "&edam_noteStoreUrl=" + URLEncoder.encode(noteStoreUrl, "UTF-8")
				+ "&edam_userId=" + USER_ID).getBytes("UTF-8"));
	}

	/**
	 * One thrift call (the server's one thread takes them in turn): reads the arguments by field id, answers the result struct (field 0 the
	 * answer, 1 an EDAMUserException, 3 an EDAMNotFoundException) or an application exception.
	 */
	private void call(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		TBinaryProtocol protocol = new TBinaryProtocol(new StreamTransport(exchange.getRequestBody(), out));
		try {
			TMessage message = protocol.readMessageBegin();
			Object[] args = new Object[5];
			TBase struct = "findNotes".equals(message.name) ? new NoteFilter()
					: "createNote".equals(message.name) ? new Note()
					: "createNotebook".equals(message.name) ? new Notebook() : null;
			protocol.readStructBegin();
			for (TField field = protocol.readFieldBegin(); field.type != TType.STOP; field = protocol.readFieldBegin()) {
				if (field.type == TType.STRING && field.id < args.length) {
					args[field.id] = protocol.readString();
				} else if (field.type == TType.I32 && field.id < args.length) {
					args[field.id] = protocol.readI32();
				} else if (field.type == TType.STRUCT && struct != null && field.id < args.length) {
					struct.read(protocol);
					args[field.id] = struct;
				} else {
					TProtocolUtil.skip(protocol, field.type);
				}
				protocol.readFieldEnd();
			}
			protocol.readStructEnd();
			protocol.readMessageEnd();
			short resultField = 0;
			TBase error = null;
			Object result = null;
			try {
				result = answer(message.name, args);
			} catch (EDAMUserException e) {
				resultField = 1;
				error = e;
			} catch (EDAMNotFoundException e) {
				resultField = 3;
				error = e;
			}
			if (result == null && error == null) {
				protocol.writeMessageBegin(new TMessage(message.name, TMessageType.EXCEPTION, message.seqid));
				new TApplicationException(TApplicationException.UNKNOWN_METHOD, message.name).write(protocol);
			} else {
				protocol.writeMessageBegin(new TMessage(message.name, TMessageType.REPLY, message.seqid));
				protocol.writeStructBegin(new TStruct(message.name + "_result"));
				if (error != null) {
					protocol.writeFieldBegin(new TField("", TType.STRUCT, resultField));
					error.write(protocol);
				} else if (result instanceof List) {
					List<?> list = (List<?>) result;
					protocol.writeFieldBegin(new TField("", TType.LIST, resultField));
					protocol.writeListBegin(new TList(TType.STRUCT, list.size()));
					for (Object item : list) {
						((TBase) item).write(protocol);
					}
					protocol.writeListEnd();
				} else if (result instanceof byte[]) {
					protocol.writeFieldBegin(new TField("", TType.STRING, resultField));
					protocol.writeBinary((byte[]) result, 0, ((byte[]) result).length);
				} else if (result instanceof Integer) {
					protocol.writeFieldBegin(new TField("", TType.I32, resultField));
					protocol.writeI32((Integer) result);
				} else {
					protocol.writeFieldBegin(new TField("", TType.STRUCT, resultField));
					((TBase) result).write(protocol);
				}
				protocol.writeFieldEnd();
				protocol.writeFieldStop();
				protocol.writeStructEnd();
			}
			protocol.writeMessageEnd();
		} catch (TException e) {
			exchange.sendResponseHeaders(400, -1);
			exchange.close();
			return;
		}
		reply(exchange, out.toByteArray());
	}

	private Object answer(String method, Object[] args) throws EDAMUserException, EDAMNotFoundException {
		if ("authenticate".equals(method)) {
			return authenticate((String) args[1], (String) args[2]);
		}
		// Tokens are never removed from the set, so each stays valid for the life of the process,
		// even past the expiration that authenticate reports, whereas Evernote's tokens expire.
		if (!mTokens.contains(args[1])) {
			throw userError(EDAMErrorCode.INVALID_AUTH, "authenticationToken");
		}
		switch (method) {
		case "getUser":
			return user();
		case "getPremiumInfo":
			boolean premium = mLevel != PrivilegeLevel.NORMAL;
			return new PremiumInfo(System.currentTimeMillis(), premium, false, false, false, false, false);
		case "listNotebooks":
			return mNotebooks;
		case "findNotes":
			return findNotes((NoteFilter) args[2], (Integer) args[3], (Integer) args[4]);
		case "getResourceData":
			for (Note note : mNotes) {
				for (Resource resource : note.getResources()) {
					if (resource.getGuid().equals(args[2])) {
						return resource.getData().getBody();
					}
				}
			}
			throw notFound("Resource.guid", args[2]);
		case "createNotebook":
			Notebook notebook = (Notebook) args[2];
			check(notebook.getName(), Constants.EDAM_NOTEBOOK_NAME_REGEX, "Notebook.name");
			for (Notebook other : mNotebooks) {
				if (other.getName().equalsIgnoreCase(notebook.getName())) {
					throw userError(EDAMErrorCode.DATA_CONFLICT, "Notebook.name");
				}
			}
			notebook.setGuid(UUID.randomUUID().toString());
			notebook.setDefaultNotebook(false);
			notebook.setUpdateSequenceNum(++mUpdateCount);
			mNotebooks.add(notebook);
			return notebook;
		case "createNote":
			Note note = (Note) args[2];
			check(note.getTitle(), Constants.EDAM_NOTE_TITLE_REGEX, "Note.title");
			if (!note.isSetNotebookGuid() && !mNotebooks.isEmpty()) {
				note.setNotebookGuid(mNotebooks.get(0).getGuid());
			}
			notebookOf(note.getNotebookGuid(), "Note.notebookGuid");
			note.setGuid(UUID.randomUUID().toString());
			note.setUpdateSequenceNum(++mUpdateCount);
			for (Resource resource : note.getResources() == null ? new ArrayList<Resource>() : note.getResources()) {
				if (resource.getData() == null || resource.getData().getBody() == null) {
					throw userError(EDAMErrorCode.DATA_REQUIRED, "Resource.data");
				}
				resource.setGuid(UUID.randomUUID().toString());
				resource.setNoteGuid(note.getGuid());
			}
			mNotes.add(note);
			return note;
		case "deleteNote":
			// Evernote's deleteNote moves a note to the trash, where it can still be found as
			// inactive; here it is removed from the list outright and only the new update count is
			// returned.
			for (Note deleted : mNotes) {
				if (deleted.getGuid().equals(args[2])) {
					mNotes.remove(deleted);
					return ++mUpdateCount;
				}
			}
			throw notFound("Note.guid", args[2]);
		}
		return null;
	}

	/**
	 * Signs the account's user in with its password and issues a token; an empty or wrong user
	 * name or password is INVALID_AUTH on "username" or "password".
	 */
	private AuthenticationResult authenticate(String username, String password) throws EDAMUserException {
		String wrong = username == null || username.isEmpty() || !username.equals(mUsername) ? "username"
				: password == null || password.isEmpty() || !password.equals(mPassword) ? "password" : null;
		if (wrong != null) {
			throw userError(EDAMErrorCode.INVALID_AUTH, wrong);
		}
		String token = UUID.randomUUID().toString();
		mTokens.add(token);
		long now = System.currentTimeMillis();
		AuthenticationResult result = new AuthenticationResult(now, token, now + 24 * 3600 * 1000L);
		result.setUser(user());
		return result;
	}

	private User user() {
		User user = new User();
		user.setId(USER_ID);
		user.setUsername(mUsername);
		user.setPrivilege(mLevel);
		return user;
	}

	/**
	 * The notes of the filter's notebook (all when it names none) in the filter's order, without
	 * their resources' bodies, from offset on, maxNotes at most.
	 */
	private NoteList findNotes(NoteFilter filter, int offset, int maxNotes) throws EDAMNotFoundException {
		if (filter.isSetNotebookGuid()) {
			notebookOf(filter.getNotebookGuid(), "Notebook.guid");
		}
		List<Note> found = new ArrayList<Note>();
		for (Note note : mNotes) {
			if (!filter.isSetNotebookGuid() || filter.getNotebookGuid().equals(note.getNotebookGuid())) {
				Note copy = note.deepCopy();
				for (Resource resource : copy.getResources() == null ? new ArrayList<Resource>() : copy.getResources()) {
					resource.getData().setBody(null);
				}
				found.add(copy);
			}
		}
		Comparator<Note> order = filter.getOrder() == NoteSortOrder.CREATED.getValue() ? Comparator.comparingLong(Note::getCreated)
				: filter.getOrder() == NoteSortOrder.UPDATED.getValue() ? Comparator.comparingLong(Note::getUpdated)
				: filter.getOrder() == NoteSortOrder.TITLE.getValue() ? Comparator.comparing(Note::getTitle)
				: Comparator.comparingInt(Note::getUpdateSequenceNum);
		found.sort(filter.isAscending() ? order : order.reversed());
		List<Note> page = found.subList(Math.min(offset, found.size()), Math.min(offset + maxNotes, found.size()));
		return new NoteList(offset, found.size(), new ArrayList<Note>(page));
	}

	private Notebook notebookOf(String guid, String identifier) throws EDAMNotFoundException {
		for (Notebook notebook : mNotebooks) {
			if (notebook.getGuid().equals(guid)) {
				return notebook;
			}
		}
		throw notFound(identifier, guid);
	}

	private static void check(String value, String regex, String parameter) throws EDAMUserException {
		if (value == null || !value.matches(regex)) {
			throw userError(EDAMErrorCode.BAD_DATA_FORMAT, parameter);
		}
	}

	private static EDAMUserException userError(EDAMErrorCode code, String parameter) {
		EDAMUserException e = new EDAMUserException(code);
		e.setParameter(parameter);
		return e;
	}

	private static EDAMNotFoundException notFound(String identifier, Object key) {
		EDAMNotFoundException e = new EDAMNotFoundException();
		e.setIdentifier(identifier);
		e.setKey(String.valueOf(key));
		return e;
	}

	private static void reply(HttpExchange exchange, byte[] body) throws IOException {
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	/**
	 * The request body in, the answer out.
	 */
	private static class StreamTransport extends TTransport {
		private final InputStream mIn;
		private final ByteArrayOutputStream mOut;

		StreamTransport(InputStream in, ByteArrayOutputStream out) {
			mIn = in;
			mOut = out;
		}

		public boolean isOpen() {
			return true;
		}

		public void open() {
		}

		public void close() {
		}

		public int read(byte[] buffer, int offset, int length) throws com.evernote.thrift.transport.TTransportException {
			try {
				return mIn.read(buffer, offset, length);
			} catch (IOException e) {
				throw new com.evernote.thrift.transport.TTransportException(e);
			}
		}

		public void write(byte[] buffer, int offset, int length) {
			mOut.write(buffer, offset, length);
		}
	}

	public static void main(String[] args) throws Exception {
		StandInService service = new StandInService(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
		System.out.println("Evernote stand-in service at " + service.getUrl() + "; start the app with -Devernote.url=" + service.getUrl());
	}
}
