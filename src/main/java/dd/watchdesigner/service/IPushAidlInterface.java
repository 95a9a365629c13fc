/*
 * Defines a one-method Binder IPC contract that hands a push object id string to a service. When
 * the binder lives in the same process, Stub.asInterface returns the stub object itself. Otherwise
 * it wraps the binder in Proxy, whose post writes the interface token and the string into a Parcel
 * and transacts. The stub's onTransact checks the token, reads the string in the same order and
 * calls the implementation's post. Proxy and stub must agree on the descriptor, the transaction
 * code and the field order.
 */
package dd.watchdesigner.service;

public interface IPushAidlInterface extends android.os.IInterface
{
	/**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements dd.watchdesigner.service.IPushAidlInterface
    {
        /**
         * Written as the interface token by the proxy and checked by enforceInterface on the stub,
         * so both sides must use the same value.
         */
        private static final java.lang.String DESCRIPTOR = "dd.watchdesigner.service.IPushAidlInterface";
        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub()
        {
            // Registering this object makes queryLocalInterface return it in-process, which lets
            // asInterface skip the proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an dd.watchdesigner.service.IPushAidlInterface interface,
         * generating a proxy if needed.
         */
        public static dd.watchdesigner.service.IPushAidlInterface asInterface(android.os.IBinder obj)
        {
            if ((obj == null))
            {
                return null;
            }
            android.os.IInterface iin = (android.os.IInterface) obj.queryLocalInterface(DESCRIPTOR);
            // A same-process caller gets the implementation directly, so its calls never go
            // through a Parcel.
            if (((iin != null) && (iin instanceof dd.watchdesigner.service.IPushAidlInterface)))
            {
                return ((dd.watchdesigner.service.IPushAidlInterface) iin);
            }
            return new dd.watchdesigner.service.IPushAidlInterface.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder()
        {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
        {
            switch (code)
            {
            // Answers the framework's descriptor query for this binder.
            case INTERFACE_TRANSACTION:
            {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_post:
            {
                // Throws if the caller's token differs from DESCRIPTOR, so a mismatched client
                // cannot reach post.
                data.enforceInterface(DESCRIPTOR);
                java.lang.String _arg0;
                _arg0 = data.readString();
                this.post(_arg0);
                reply.writeNoException();
                return true;
            }
            }
            // Unknown codes fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements dd.watchdesigner.service.IPushAidlInterface
        {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote)
            {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder()
            {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }

            @Override
            public void post(java.lang.String pushObjectId) throws android.os.RemoteException
            {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pushObjectId);
                    // Flags 0 make this a synchronous call that blocks until the remote onTransact
                    // has finished.
                    mRemote.transact(Stub.TRANSACTION_post, _data, _reply, 0);
                    // Rethrows any exception the remote side wrote into the reply.
                    _reply.readException();
                }
                finally
                {
                    // The finally block returns both parcels to the pool even when transact
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * The code for the only method; the proxy and the stub both use this constant.
         */
        static final int TRANSACTION_post = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    }

    public void post(java.lang.String pushObjectId) throws android.os.RemoteException;
}
